package com.amazon.alexa.hint.client;

/**
 * Wrapper class for the resources of this library. Get<br />
 * access to the resource Ids by using R.resourceName.<br />
 * <br />
 * Example:<br />
 * <br />
 * View contentView = inflater.inflate(R.layout.main, container, false);
 */
public final class R {
    
    /**
     * Constructor.
     */
    private R() {
    }
    
    /**
     * Definitions of string ids.
     */
    public static final class string {
        
        /**
         * Constructor.
         */
        private string() {
        }

        public static final int endpoint_beta_eu = 2131755118;
        public static final int endpoint_beta_na = 2131755119;
        public static final int endpoint_gamma_eu = 2131755120;
        public static final int endpoint_gamma_fe = 2131755121;
        public static final int endpoint_gamma_na = 2131755122;
        public static final int endpoint_prod_eu = 2131755123;
        public static final int endpoint_prod_fe = 2131755124;
        public static final int endpoint_prod_na = 2131755125;
        public static final int endpoint_sim_alpha = 2131755126;
        public static final int endpoint_sim_alpha_eu = 2131755127;
        public static final int endpoint_sim_beta = 2131755128;
        public static final int endpoint_sim_beta_eu = 2131755129;
        public static final int endpoint_sim_gamma_eu = 2131755130;
        public static final int endpoint_sim_gamma_fe = 2131755131;
        public static final int endpoint_sim_gamma_na = 2131755132;
        public static final int endpoint_sim_gamma_prefix = 2131755133;
        public static final int endpoint_sim_preprod_eu = 2131755134;
        public static final int endpoint_sim_preprod_fe = 2131755135;
        public static final int endpoint_sim_preprod_na = 2131755136;
        public static final int endpoint_sim_preprod_prefix = 2131755137;
        public static final int endpoint_sim_prerelease_eu = 2131755138;
        public static final int endpoint_sim_prerelease_fe = 2131755139;
        public static final int endpoint_sim_prerelease_na = 2131755140;
        public static final int endpoint_sim_prerelease_prefix = 2131755141;
        public static final int endpoint_sim_prod_prefix = 2131755142;

    }
    
    /**
     * Definitions of layout ids.
     */
    public static final class layout {
        
        /**
         * Constructor.
         */
        private layout() {
        }

        public static final int apwebviewlayout = 2131492917;
        public static final int authchallengehandleactivitylayout = 2131492918;
        public static final int enrollwebviewlayout = 2131492955;
        public static final int signupandenrollwebviewlayout = 2131493369;

    }

    /**
     * Definitions of integer ids.
     */
    public static final class integer {

        /**
         * Constructor.
         */
        private integer() {
        }

        public static final int config_maskLocaleOrientationKeyboardKeyboardHiddenLayoutDirectionScreenSize = 2131361822;

    }
    
    /**
     * Definitions of id ids.
     */
    public static final class id {
        
        /**
         * Constructor.
         */
        private id() {
        }

        public static final int apimageview = 2131296318;
        public static final int apparentlayout = 2131296320;
        public static final int approgressbar = 2131296321;
        public static final int apspinner_progressbar = 2131296322;
        public static final int apwebview = 2131296323;
        public static final int authchallengehandleactivitywebview = 2131296329;
        public static final int enrollwebview = 2131296438;
        public static final int signupandenrollwebview = 2131296862;

    }
    
    /**
     * Definitions of anim ids.
     */
    public static final class anim {
        
        /**
         * Constructor.
         */
        private anim() {
        }

        public static final int delay_fade_anim = 2130771980;

    }

}
