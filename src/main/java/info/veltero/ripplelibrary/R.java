package info.veltero.ripplelibrary;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int VoiceRippleView_iconSize = 0x7f030005;
        public static final int VoiceRippleView_rippleColor = 0x7f030006;
        public static final int VoiceRippleView_rippleRadius = 0x7f030007;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 0x7f11002b;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] VoiceRippleView = { 0x7f030005, 0x7f030006, 0x7f030007 };
        public static final int VoiceRippleView_VoiceRippleView_iconSize = 0;
        public static final int VoiceRippleView_VoiceRippleView_rippleColor = 1;
        public static final int VoiceRippleView_VoiceRippleView_rippleRadius = 2;
    }
}
