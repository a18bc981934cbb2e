package com.almevia.platform;

public final class R {

	private R() {
	}

	public static final class anim {
		public static final int jedi_loading_animation = 0x7f010021;

		private anim() {
		}
	}

	public static final class color {
		public static final int jedi_0090FF = 0x7f05006a;
		public static final int jedi_black = 0x7f05006b;
		public static final int jedi_common = 0x7f05006c;
		public static final int jedi_common1 = 0x7f05006d;
		public static final int jedi_common_textcolor = 0x7f05006e;
		public static final int jedi_exitgame_cancel = 0x7f05006f;
		public static final int jedi_hint = 0x7f050070;
		public static final int jedi_payColor = 0x7f050071;
		public static final int jedi_payExitBackground = 0x7f050072;
		public static final int jedi_payExitColor = 0x7f050073;
		public static final int jedi_pay_text_color = 0x7f050074;
		public static final int jedi_pay_text_color2 = 0x7f050075;
		public static final int jedi_paysuccess = 0x7f050076;
		public static final int jedi_text_pressed = 0x7f050077;

		private color() {
		}
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f06004e;
		public static final int activity_vertical_margin = 0x7f06004f;

		private dimen() {
		}
	}

	public static final class drawable {
		public static final int jedi_account = 0x7f070172;
		public static final int jedi_back = 0x7f070173;
		public static final int jedi_bg = 0x7f070174;
		public static final int jedi_button_cannot = 0x7f070175;
		public static final int jedi_button_pressed = 0x7f070176;
		public static final int jedi_checkbox = 0x7f070177;
		public static final int jedi_checkbox_checked = 0x7f070178;
		public static final int jedi_checkbox_normal = 0x7f070179;
		public static final int jedi_choose_account = 0x7f07017a;
		public static final int jedi_close = 0x7f07017b;
		public static final int jedi_gray_dialog = 0x7f07017c;
		public static final int jedi_hide = 0x7f07017d;
		public static final int jedi_input = 0x7f07017e;
		public static final int jedi_little_kuang1 = 0x7f07017f;
		public static final int jedi_loading2 = 0x7f070180;
		public static final int jedi_loading_bg = 0x7f070181;
		public static final int jedi_logo_hw = 0x7f070182;
		public static final int jedi_main = 0x7f070183;
		public static final int jedi_password = 0x7f070184;
		public static final int jedi_secondlogin_account = 0x7f070185;
		public static final int jedi_selector_button = 0x7f070186;
		public static final int jedi_selector_text = 0x7f070187;
		public static final int jedi_text_delete = 0x7f070188;

		private drawable() {
		}
	}

	public static final class id {
		public static final int account = 0x7f080027;
		public static final int bekkoBg = 0x7f08005a;
		public static final int bekko_account = 0x7f08005b;
		public static final int bekko_account_login = 0x7f08005c;
		public static final int bekko_account_register_nextstep = 0x7f08005d;
		public static final int bekko_back = 0x7f08005e;
		public static final int bekko_choosepassword = 0x7f08005f;
		public static final int bekko_editAccount = 0x7f080060;
		public static final int bekko_editPassword = 0x7f080061;
		public static final int bekko_ensurePassword = 0x7f080062;
		public static final int bekko_forgetPassword = 0x7f080063;
		public static final int bekko_inputAccount = 0x7f080064;
		public static final int bekko_inputPassword = 0x7f080065;
		public static final int bekko_mobile_register = 0x7f080066;
		public static final int bekko_newpwd = 0x7f080067;
		public static final int bekko_nextstep = 0x7f080068;
		public static final int bekko_registerAccount = 0x7f080069;
		public static final int bekko_sendVerifyCode = 0x7f08006a;
		public static final int bekko_setpwd_finish = 0x7f08006b;
		public static final int bekko_show_acclist = 0x7f08006c;
		public static final int btnAddLink = 0x7f080075;
		public static final int btnEnterGame = 0x7f080076;
		public static final int btnLogout = 0x7f080077;
		public static final int btnPay = 0x7f080078;
		public static final int btnPaySuccess = 0x7f080079;
		public static final int btnStart = 0x7f08007a;
		public static final int delete = 0x7f0800a7;
		public static final int delete1 = 0x7f0800a8;
		public static final int delete2 = 0x7f0800a9;
		public static final int dialog_view = 0x7f0800b3;
		public static final int fullscreen_content = 0x7f0800d7;
		public static final int img = 0x7f0800f7;
		public static final int input_account = 0x7f0800fb;
		public static final int input_password = 0x7f0800fc;
		public static final int input_password2 = 0x7f0800fd;
		public static final int jd_checkbox_auto_login = 0x7f080104;
		public static final int jd_close_row = 0x7f080105;
		public static final int jd_product_name = 0x7f080106;
		public static final int jd_text_account = 0x7f080107;
		public static final int jedi_webview = 0x7f080108;
		public static final int law1 = 0x7f08010b;
		public static final int law1_ = 0x7f08010c;
		public static final int law2 = 0x7f08010d;
		public static final int law3 = 0x7f08010e;
		public static final int law6 = 0x7f08010f;
		public static final int passwor2 = 0x7f080146;
		public static final int password = 0x7f080147;
		public static final int phoneNumber = 0x7f080149;
		public static final int policy = 0x7f08014c;
		public static final int relativeLayout1 = 0x7f080169;
		public static final int service = 0x7f080183;
		public static final int text_register_account = 0x7f0801b2;
		public static final int text_rem = 0x7f0801b3;
		public static final int texta = 0x7f0801b4;
		public static final int textb = 0x7f0801b5;
		public static final int tipTextView = 0x7f0801be;
		public static final int yzm = 0x7f0801eb;
		public static final int yzm_kuang = 0x7f0801ec;

		private id() {
		}
	}

	public static final class layout {
		public static final int jd_activity_start = 0x7f0b004b;
		public static final int jedi_account_login = 0x7f0b004c;
		public static final int jedi_account_login_de = 0x7f0b004d;
		public static final int jedi_account_register = 0x7f0b004e;
		public static final int jedi_dialog_loading = 0x7f0b004f;
		public static final int jedi_findpwd_send_msg = 0x7f0b0050;
		public static final int jedi_findpwd_send_msg_de = 0x7f0b0051;
		public static final int jedi_findpwd_send_msg_jp = 0x7f0b0052;
		public static final int jedi_forgetpwd = 0x7f0b0053;
		public static final int jedi_list_row = 0x7f0b0054;
		public static final int jedi_mail_code_register = 0x7f0b0055;
		public static final int jedi_mail_code_register_cn = 0x7f0b0056;
		public static final int jedi_mail_code_register_de = 0x7f0b0057;
		public static final int jedi_mail_code_register_jp = 0x7f0b0058;
		public static final int jedi_mail_code_register_ru = 0x7f0b0059;
		public static final int jedi_mail_code_register_tw = 0x7f0b005a;
		public static final int jedi_set_newpwd = 0x7f0b005b;
		public static final int jedi_webview = 0x7f0b005c;

		private layout() {
		}
	}

	public static final class string {
		public static final int confirm = 0x7f0d0055;
		public static final int confirm_pwd = 0x7f0d0056;
		public static final int confirm_pwd1 = 0x7f0d0057;
		public static final int confirm_pwd2 = 0x7f0d0058;
		public static final int for_input_email = 0x7f0d0064;
		public static final int for_next = 0x7f0d0065;
		public static final int input_code = 0x7f0d006e;
		public static final int law1 = 0x7f0d0071;
		public static final int law1_ = 0x7f0d0072;
		public static final int law2 = 0x7f0d0073;
		public static final int law3 = 0x7f0d0074;
		public static final int law4 = 0x7f0d0075;
		public static final int law5 = 0x7f0d0076;
		public static final int loading = 0x7f0d0078;
		public static final int login_account = 0x7f0d0079;
		public static final int login_btn = 0x7f0d007a;
		public static final int login_fpwd = 0x7f0d007b;
		public static final int login_pwd = 0x7f0d007c;
		public static final int login_reg_go = 0x7f0d007d;
		public static final int login_reg_text = 0x7f0d007e;
		public static final int reg_text1 = 0x7f0d00a4;
		public static final int reg_text2 = 0x7f0d00a5;
		public static final int register = 0x7f0d00a6;
		public static final int rem_pwd = 0x7f0d00a7;
		public static final int send_code = 0x7f0d00b8;
		public static final int set_pwd = 0x7f0d00b9;
		public static final int verification_code = 0x7f0d00e5;

		private string() {
		}
	}

	public static final class style {
		public static final int jedi_loading_dialog = 0x7f0e0185;
		public static final int jedi_ui_dialog = 0x7f0e0186;

		private style() {
		}
	}
}
