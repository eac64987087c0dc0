package game.engine.core;

public final class R {
    public static final class drawable {
        public static final int art_default=0x7f020000;
        public static final int ilogo=0x7f020005;
    }
    public static final class id {
        public static final int ib_cancel=0x7f070007;
        public static final int ib_install=0x7f070006;
        public static final int iv_ilogo=0x7f070001;
        public static final int layout_install=0x7f070000;
        public static final int layout_install_buttons=0x7f070005;
        public static final int pb_install=0x7f070004;
        public static final int tv_install=0x7f070002;
        public static final int tv_install1=0x7f070003;
    }
    public static final class layout {
        public static final int install=0x7f030000;
    }
    public static final class string {
        public static final int cancel=0x7f040001;
        public static final int inst3=0x7f040007;
        public static final int inst_msg_custom=0x7f040006;
        public static final int inst_msg_main=0x7f040005;
        public static final int inst_retry_message=0x7f040009;
        public static final int inst_retry_title=0x7f040008;
        public static final int install=0x7f040000;
        public static final int no=0x7f040004;
        public static final int ok=0x7f040002;
        public static final int yes=0x7f040003;
    }
}
