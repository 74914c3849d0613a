package androidx.coordinatorlayout;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int coordinatorLayoutStyle = 2130903386;
        public static final int keylines = 2130903701;
        public static final int layout_anchor = 2130903718;
        public static final int layout_anchorGravity = 2130903719;
        public static final int layout_behavior = 2130903720;
        public static final int layout_dodgeInsetEdges = 2130903769;
        public static final int layout_insetEdge = 2130903782;
        public static final int layout_keyline = 2130903783;
        public static final int statusBarBackground = 2130904139;

        private attr() {
        }
    }

    public static final class id {
        public static final int bottom = 2131234475;
        public static final int end = 2131234599;
        public static final int left = 2131234838;
        public static final int none = 2131234931;
        public static final int right = 2131234984;
        public static final int start = 2131235056;
        public static final int top = 2131235136;

        private id() {
        }
    }

    public static final class style {
        public static final int Widget_Support_CoordinatorLayout = 2131821689;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] CoordinatorLayout = {attr.keylines, attr.statusBarBackground};
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int[] CoordinatorLayout_Layout = {16842931, attr.layout_anchor, attr.layout_anchorGravity, attr.layout_behavior, attr.layout_dodgeInsetEdges, attr.layout_insetEdge, attr.layout_keyline};
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;

        private styleable() {
        }
    }
}
