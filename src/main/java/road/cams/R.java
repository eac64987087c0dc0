package road.cams;

public final class R {
    public static final class drawable {
        public static final int cam_normal=0x7f020002;
        public static final int cam_video=0x7f020003;
        public static final int offline=0x7f020006;
    }
}
