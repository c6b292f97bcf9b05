package com.elravex.community.test;

public final class R {
	private R() { }
	public static final class drawable {
		public static int icon = 2131099842;
		public static int push = 2131099865;
		public static int splash = 2131099881;
		private drawable() { }
	}
	public static final class string {
		public static int app_name = 2131558428;
		private string() { }
	}
}
