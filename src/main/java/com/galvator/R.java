package com.galvator;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int accent = 0x7f050019;

        public static int black = 0x7f050022;

        public static int btn_copy = 0x7f050029;

        public static int btn_copy_border = 0x7f05002a;

        public static int btn_decode = 0x7f05002b;

        public static int btn_encode = 0x7f05002c;

        public static int btn_encode_end = 0x7f05002d;

        public static int btn_encode_state = 0x7f05002e;

        public static int btn_file = 0x7f05002f;

        public static int btn_file_bg = 0x7f050030;

        public static int btn_file_stroke = 0x7f050031;

        public static int btn_import = 0x7f050032;

        public static int gray_dark = 0x7f050069;

        public static int gray_light = 0x7f05006a;

        public static int gray_medium = 0x7f05006b;

        public static int input_bg = 0x7f05006e;

        public static int input_border = 0x7f05006f;

        public static int input_border_focus = 0x7f050070;

        public static int input_hint = 0x7f050071;

        public static int primary = 0x7f0502ff;

        public static int primary_dark = 0x7f050300;

        public static int primary_light = 0x7f050303;

        public static int ripple_blue = 0x7f05030a;

        public static int separator = 0x7f050311;

        public static int status_error = 0x7f050312;

        public static int status_success = 0x7f050313;

        public static int status_warning = 0x7f050314;

        public static int white = 0x7f05031d;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int btn_copy_bg = 0x7f07007d;

        public static int btn_encode_bg = 0x7f07007e;

        public static int btn_select_file_bg = 0x7f070083;

        public static int ic_copy_tech = 0x7f070092;

        public static int ic_file_tech = 0x7f070093;

        public static int ic_lock_tech = 0x7f070095;

        public static int input_box_bg = 0x7f07009e;

        public static int status_background = 0x7f0700e7;

        public static int text_input_background = 0x7f0700e9;

        public static int toolbar_gradient = 0x7f0700ea;
    }

    public static final class id {
        private id() {
        }

        public static int btnCopy = 0x7f080062;

        public static int btnEncode = 0x7f080063;

        public static int btnSelectFile = 0x7f080064;

        public static int customToolbar = 0x7f08008b;

        public static int statusLabel = 0x7f0801aa;

        public static int textInput = 0x7f0801c1;
    }

    public static final class layout {
        private layout() {
            super();
        }

        public static int activity_main = 0x7f0b001c;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 0x7f0d0000;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 0x7f0f001c;

        public static int app_title = 0x7f0f001d;

        public static int cancel = 0x7f0f002c;

        public static int confirm = 0x7f0f0031;

        public static int copy = 0x7f0f0032;

        public static int dialog_select_base64 = 0x7f0f0033;

        public static int dialog_select_file = 0x7f0f0034;

        public static int encode = 0x7f0f0035;

        public static int error_copy_failed = 0x7f0f0037;

        public static int error_decode_failed = 0x7f0f0038;

        public static int error_encode_failed = 0x7f0f0039;

        public static int error_import_failed = 0x7f0f003b;

        public static int error_invalid_archive = 0x7f0f003c;

        public static int error_no_copy_data = 0x7f0f003d;

        public static int error_no_data = 0x7f0f003e;

        public static int error_no_file = 0x7f0f003f;

        public static int import_btn = 0x7f0f0045;

        public static int select_file = 0x7f0f00b4;

        public static int select_file_hint = 0x7f0f00b5;

        public static int status_copy_success = 0x7f0f00b9;

        public static int status_decode_success = 0x7f0f00ba;

        public static int status_encode_success = 0x7f0f00bb;

        public static int status_encoding = 0x7f0f00bc;

        public static int status_import_success = 0x7f0f00bd;

        public static int status_importing = 0x7f0f00be;

        public static int status_ready = 0x7f0f00bf;

        public static int status_saved_to_file = 0x7f0f00c0;

        public static int status_selected = 0x7f0f00c1;

        public static int title = 0x7f0f00c2;
    }

    public static final class style {
        private style() {
        }

        public static int Theme_Base64ArchiveTool = 0x7f100221;
    }
}
