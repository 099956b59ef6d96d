package androidx.cardview;

/**
 * Resource class for cardview
 */
public final class R {

    public final static class color {
        public final static int cardview_dark_background = 0x7f0500e7;
        public final static int cardview_light_background = 0x7f0500e8;
        public final static int cardview_shadow_end_color = 0x7f0500e9;
        public final static int cardview_shadow_start_color = 0x7f0500ea;

        private color() {
        }
    }

    public final static class dimen {
        public final static int cardview_compat_inset_shadow = 0x7f060052;
        public final static int cardview_default_elevation = 0x7f060053;
        public final static int cardview_default_radius = 0x7f060054;

        private dimen() {
        }
    }

    public final static class styleable {
        public final static int CardView_android_minWidth = 0x00000000;
        public final static int CardView_android_minHeight = 0x00000001;
        public final static int CardView_cardBackgroundColor = 0x00000002;
        public final static int CardView_cardCornerRadius = 0x00000003;
        public final static int CardView_cardElevation = 0x00000004;
        public final static int CardView_cardMaxElevation = 0x00000005;
        public final static int CardView_cardPreventCornerOverlap = 0x00000006;
        public final static int CardView_cardUseCompatPadding = 0x00000007;
        public final static int CardView_contentPadding = 0x00000008;
        public final static int CardView_contentPaddingBottom = 0x00000009;
        public final static int CardView_contentPaddingLeft = 0x0000000a;
        public final static int CardView_contentPaddingRight = 0x0000000b;
        public final static int CardView_contentPaddingTop = 0x0000000c;
        public final static int[] CardView = {
                0x0101013f, 0x01010140, 0x7f03008f, 0x7f030090, 0x7f030091,
                0x7f030093, 0x7f030094, 0x7f030095, 0x7f030124, 0x7f030125,
                0x7f030127, 0x7f030128, 0x7f03012a};

        private styleable() {
        }
    }

    public final static class attr {
        public final static int cardBackgroundColor = 0x7f03008f;
        public final static int cardCornerRadius = 0x7f030090;
        public final static int cardElevation = 0x7f030091;
        public final static int cardMaxElevation = 0x7f030093;
        public final static int cardPreventCornerOverlap = 0x7f030094;
        public final static int cardUseCompatPadding = 0x7f030095;
        public final static int cardViewStyle = 0x7f030096;
        public final static int contentPadding = 0x7f030124;
        public final static int contentPaddingBottom = 0x7f030125;
        public final static int contentPaddingLeft = 0x7f030127;
        public final static int contentPaddingRight = 0x7f030128;
        public final static int contentPaddingTop = 0x7f03012a;

        private attr() {
        }
    }

    public final static class style {
        public final static int Base_CardView = 0x7f120010;
        public final static int CardView = 0x7f12011c;
        public final static int CardView_Dark = 0x7f12011d;
        public final static int CardView_Light = 0x7f12011e;

        private style() {
        }
    }

    private R() {
    }
}
