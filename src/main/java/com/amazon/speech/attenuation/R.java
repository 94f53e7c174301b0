package com.amazon.speech.attenuation;

public final class R {

    private R() {}

    public static final class attr {
        private attr() {}

        public static final int normal_volume_level = 0x7f040269;
        public static final int standard_attenuation_level = 0x7f0402c1;
        public static final int standard_attenuation_level_threshold = 0x7f0402c2;
        public static final int linear_attenuation_level = 0x7f04024d;
        public static final int low_end_attenuation_subtraction = 0x7f04025b;
        public static final int line_out_use_linear_attenuation = 0x7f04024c;
        public static final int a2dp_use_linear_attenuation = 0x7f04000b;
    }

    public static final class bool {
        private bool() {}

        public static final int default_a2dp_use_linear_attenuation = 0x7f050004;
        public static final int default_line_out_use_linear_attenuation = 0x7f050005;
    }

    public static final class dimen {
        private dimen() {}

        public static final int default_linear_attenuation_level = 0x7f07006c;
        public static final int default_normal_volume_level = 0x7f07006d;
        public static final int default_standard_attenuation_level = 0x7f07006e;
        public static final int default_standard_attenuation_level_threshold = 0x7f07006f;
    }

    public static final class style {
        private style() {}

        public static final int Attenuation = 0x7f110010;
        public static final int Attenuation_knight = 0x7f110011;
        public static final int Attenuation_pablo = 0x7f110012;
        public static final int Attenuation_rook = 0x7f110013;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] attenuation_spec =
                {0x7f04000b, 0x7f04024c, 0x7f04024d,
                0x7f04025b, 0x7f040269, 0x7f0402c1, 0x7f0402c2};

        public static final int attenuation_spec_a2dp_use_linear_attenuation  = 0;
        public static final int attenuation_spec_line_out_use_linear_attenuation = 1;
        public static final int attenuation_spec_linear_attenuation_level = 2;
        public static final int attenuation_spec_low_end_attenuation_subtraction = 3;
        public static final int attenuation_spec_normal_volume_level = 4;
        public static final int attenuation_spec_standard_attenuation_level = 5;
        public static final int attenuation_spec_standard_attenuation_level_threshold = 6;
    }
}
