package br.com.pelleto;

public final class R {

    public static final class array {
        public static int opcoes_compartilhar = 2130903040;
        public static int opcoes_compartilhar_palpite = 2130903041;
        public static int print_size_entries = 2130903042;
        public static int print_size_values = 2130903043;

        private array() {
        }
    }

    public static final class color {
        public static int colorAccent = 2131099694;
        public static int colorPrimary = 2131099695;
        public static int colorPrimaryDark = 2131099696;
        public static int textColor = 2131099868;
        public static int white = 2131099871;

        private color() {
        }
    }

    public static final class dimen {
        public static int fab_margin = 2131165329;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int baseline_build_24 = 2131230807;
        public static int baseline_build_white_18 = 2131230808;
        public static int baseline_build_white_20 = 2131230809;
        public static int baseline_build_white_24 = 2131230810;
        public static int baseline_build_white_36 = 2131230811;
        public static int baseline_build_white_48 = 2131230812;
        public static int gradient_background = 2131230849;
        public static int ic_print_white_24dp = 2131230857;
        public static int ic_settings_white_24dp = 2131230858;

        private drawable() {
        }
    }

    public static final class id {
        public static int btn_salvar_config = 2131296346;
        public static int button_scan = 2131296348;
        public static int config = 2131296371;
        public static int edtUrlSite = 2131296415;
        public static int get_title = 2131296437;
        public static int imgLogo = 2131296460;
        public static int new_devices = 2131296540;
        public static int paired_devices = 2131296552;
        public static int settings = 2131296604;
        public static int title_new_devices = 2131296678;
        public static int title_paired_devices = 2131296679;
        public static int toolbar = 2131296682;
        public static int txtVersion = 2131296694;
        public static int webView = 2131296706;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_config = 2131492892;
        public static int activity_main = 2131492893;
        public static int content_main = 2131492894;
        public static int device_list = 2131492911;
        public static int device_name = 2131492912;
        public static int settings_activity = 2131492991;
        public static int splash_screen = 2131492992;

        private layout() {
        }
    }

    public static final class menu {
        public static int custom_menu = 2131558400;
        public static int menu_main = 2131558401;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;

        private mipmap() {
        }
    }

    public static final class string {
        public static int action_settings = 2131755035;
        public static int app_name = 2131755036;
        public static int button_save_config = 2131755040;
        public static int button_scan = 2131755041;
        public static int conectar_impressora = 2131755065;
        public static int config = 2131755066;
        public static int first_fragment_label = 2131755073;
        public static int floating_menu_label = 2131755074;
        public static int hello_first_fragment = 2131755075;
        public static int hello_second_fragment = 2131755076;
        public static int imprimir_bilhete = 2131755079;
        public static int next = 2131755133;
        public static int none_found = 2131755134;
        public static int none_paired = 2131755135;
        public static int previous = 2131755143;
        public static int print_size_title = 2131755144;
        public static int scanning = 2131755145;
        public static int second_fragment_label = 2131755147;
        public static int select_device = 2131755148;
        public static int pelleto_site = 2131755149;
        public static int site_title = 2131755150;
        public static int title_activity_main2 = 2131755153;
        public static int title_activity_settings = 2131755154;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131820552;
        public static int AppTheme_AppBarOverlay = 2131820553;
        public static int AppTheme_NoActionBar = 2131820554;
        public static int AppTheme_PopupOverlay = 2131820555;

        private style() {
        }
    }

    public static final class xml {
        public static int filepaths = 2131951616;
        public static int network_security_config = 2131951617;
        public static int root_preferences = 2131951618;

        private xml() {
        }
    }

    private R() {
    }
}
