package com.mm.UIControl;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static int win_component_icon=0x7f020000;
    }
    public static final class layout {
        public static int main=0x7f030000;
    }
    public static final class string {
    	public static int hello = 0x7f040000;
        public static int windowcomponent_name = 0x7f040001;
    }
}
