/*
 * Holds a flat table of named int constants, one per drawable name, for other code to read by
 * name; the class has no methods and no state beyond these fixed values. All but one are
 * compile-time constants, so the compiler copies their values into every class that reads them,
 * and a changed value here reaches those classes only when they are recompiled as well. Reading
 * such a constant also does not initialize this class. The values climb by one through long runs
 * with a few skipped numbers. Every value in the table is distinct, so no two names share an id.
 */
package app.core;

/** @noinspection ALL*/
public final class DrawableIds {

	/**
	 * The run from here through avd_show_password rises by exactly one per line, from 2131230727
	 * up to 2131230807, so every number in that span is already taken and a constant added inside
	 * this run needs a value from outside it.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
	public static final int abc_action_bar_item_background_material = 2131230728;
	public static final int abc_btn_borderless_material = 2131230729;
	public static final int abc_btn_check_material = 2131230730;
	public static final int abc_btn_check_material_anim = 2131230731;
	public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
	public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
	public static final int abc_btn_colored_material = 2131230734;
	public static final int abc_btn_default_mtrl_shape = 2131230735;
	public static final int abc_btn_radio_material = 2131230736;
	public static final int abc_btn_radio_material_anim = 2131230737;
	public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
	public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
	public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
	public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
	public static final int abc_cab_background_internal_bg = 2131230742;
	public static final int abc_cab_background_top_material = 2131230743;
	public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
	public static final int abc_control_background_material = 2131230745;
	public static final int abc_dialog_material_background = 2131230746;
	public static final int abc_edit_text_material = 2131230747;
	public static final int abc_ic_ab_back_material = 2131230748;
	public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
	public static final int abc_ic_clear_material = 2131230750;
	public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
	public static final int abc_ic_go_search_api_material = 2131230752;
	public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
	public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
	public static final int abc_ic_menu_overflow_material = 2131230755;
	public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
	public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
	public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
	public static final int abc_ic_search_api_material = 2131230759;
	public static final int abc_ic_voice_search_api_material = 2131230760;
	public static final int abc_item_background_holo_dark = 2131230761;
	public static final int abc_item_background_holo_light = 2131230762;
	public static final int abc_list_divider_material = 2131230763;
	public static final int abc_list_divider_mtrl_alpha = 2131230764;
	public static final int abc_list_focused_holo = 2131230765;
	public static final int abc_list_longpressed_holo = 2131230766;
	public static final int abc_list_pressed_holo_dark = 2131230767;
	public static final int abc_list_pressed_holo_light = 2131230768;
	public static final int abc_list_selector_background_transition_holo_dark = 2131230769;
	public static final int abc_list_selector_background_transition_holo_light = 2131230770;
	public static final int abc_list_selector_disabled_holo_dark = 2131230771;
	public static final int abc_list_selector_disabled_holo_light = 2131230772;
	public static final int abc_list_selector_holo_dark = 2131230773;
	public static final int abc_list_selector_holo_light = 2131230774;
	public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230775;
	public static final int abc_popup_background_mtrl_mult = 2131230776;
	public static final int abc_ratingbar_indicator_material = 2131230777;
	public static final int abc_ratingbar_material = 2131230778;
	public static final int abc_ratingbar_small_material = 2131230779;
	public static final int abc_scrubber_control_off_mtrl_alpha = 2131230780;
	public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230781;
	public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230782;
	public static final int abc_scrubber_primary_mtrl_alpha = 2131230783;
	public static final int abc_scrubber_track_mtrl_alpha = 2131230784;
	public static final int abc_seekbar_thumb_material = 2131230785;
	public static final int abc_seekbar_tick_mark_material = 2131230786;
	public static final int abc_seekbar_track_material = 2131230787;
	public static final int abc_spinner_mtrl_am_alpha = 2131230788;
	public static final int abc_spinner_textfield_background_material = 2131230789;
	public static final int abc_star_black_48dp = 2131230790;
	public static final int abc_star_half_black_48dp = 2131230791;
	public static final int abc_switch_thumb_material = 2131230792;
	public static final int abc_switch_track_mtrl_alpha = 2131230793;
	public static final int abc_tab_indicator_material = 2131230794;
	public static final int abc_tab_indicator_mtrl_alpha = 2131230795;
	public static final int abc_text_cursor_material = 2131230796;
	public static final int abc_text_select_handle_left_mtrl = 2131230797;
	public static final int abc_text_select_handle_middle_mtrl = 2131230798;
	public static final int abc_text_select_handle_right_mtrl = 2131230799;
	public static final int abc_textfield_activated_mtrl_alpha = 2131230800;
	public static final int abc_textfield_default_mtrl_alpha = 2131230801;
	public static final int abc_textfield_search_activated_mtrl_alpha = 2131230802;
	public static final int abc_textfield_search_default_mtrl_alpha = 2131230803;
	public static final int abc_textfield_search_material = 2131230804;
	public static final int abc_vector_test = 2131230805;
	/**
	 * These two close the first run: 2131230806 and 2131230807 follow directly after
	 * abc_vector_test at 2131230805, keeping the steady step of one.
	 */
	public static final int avd_hide_password = 2131230806;
	public static final int avd_show_password = 2131230807;
	/**
	 * The values jump from 2131230807 to 2131230822 here, so the fourteen numbers 2131230808
	 * through 2131230821 are not assigned to any name in this class; from this line the step of
	 * one resumes up to 2131230831.
	 */
	public static final int btn_checkbox_checked_mtrl = 2131230822;
	public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230823;
	public static final int btn_checkbox_unchecked_mtrl = 2131230824;
	public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230825;
	public static final int btn_radio_off_mtrl = 2131230826;
	public static final int btn_radio_off_to_on_mtrl_animation = 2131230827;
	public static final int btn_radio_on_mtrl = 2131230828;
	public static final int btn_radio_on_to_off_mtrl_animation = 2131230829;
	public static final int button_dialogx_material_light = 2131230830;
	public static final int button_dialogx_material_night = 2131230831;
	/**
	 * Another jump: 2131230832 through 2131230834 are unassigned, and the design_ run then steps
	 * by one from 2131230835 to 2131230839.
	 */
	public static final int design_fab_background = 2131230835;
	public static final int design_ic_visibility = 2131230836;
	public static final int design_ic_visibility_off = 2131230837;
	public static final int design_password_eye = 2131230838;
	public static final int design_snackbar_background = 2131230839;
	/**
	 * Larger gaps surround the ic_ entries: nine numbers, 2131230840 to 2131230848, are skipped
	 * before this line, and nineteen, 2131230850 to 2131230868, before ic_keyboard_black_24dp.
	 */
	public static final int ic_clock_black_24dp = 2131230849;
	public static final int ic_keyboard_black_24dp = 2131230869;
	public static final int ic_launcher_background = 2131230870;
	public static final int ic_launcher_foreground = 2131230871;
	/**
	 * After ic_launcher_foreground at 2131230871, the three numbers 2131230872 to 2131230874 are
	 * skipped, and the ic_mtrl_ entries then run by one to 2131230878.
	 */
	public static final int ic_mtrl_checked_circle = 2131230875;
	public static final int ic_mtrl_chip_checked_black = 2131230876;
	public static final int ic_mtrl_chip_checked_circle = 2131230877;
	public static final int ic_mtrl_chip_close_circle = 2131230878;
	/**
	 * The jump from 2131230878 to 2131230915 leaves 36 numbers between them. One of these,
	 * 2131230892, is the value that the static initializer gives ic_setting_permission, the only
	 * constant whose place in the source does not match its place in value order.
	 */
	public static final int lib_ic_login = 2131230915;
	public static final int material_cursor_drawable = 2131230916;
	public static final int material_ic_calendar_black_24dp = 2131230917;
	public static final int material_ic_clear_black_24dp = 2131230918;
	public static final int material_ic_edit_black_24dp = 2131230919;
	public static final int material_ic_keyboard_arrow_left_black_24dp = 2131230920;
	public static final int material_ic_keyboard_arrow_next_black_24dp = 2131230921;
	public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131230922;
	public static final int material_ic_keyboard_arrow_right_black_24dp = 2131230923;
	public static final int material_ic_menu_arrow_down_black_24dp = 2131230924;
	public static final int material_ic_menu_arrow_up_black_24dp = 2131230925;
	public static final int mtrl_dialog_background = 2131230926;
	public static final int mtrl_dropdown_arrow = 2131230927;
	public static final int mtrl_ic_arrow_drop_down = 2131230928;
	public static final int mtrl_ic_arrow_drop_up = 2131230929;
	public static final int mtrl_ic_cancel = 2131230930;
	public static final int mtrl_ic_error = 2131230931;
	public static final int mtrl_navigation_bar_item_background = 2131230932;
	public static final int mtrl_popupmenu_background = 2131230933;
	public static final int mtrl_popupmenu_background_dark = 2131230934;
	public static final int mtrl_tabs_default_indicator = 2131230935;
	public static final int navigation_empty_icon = 2131230936;
	/**
	 * From lib_ic_login through notify_panel_notification_icon_bg the values form one unbroken
	 * run, 2131230915 to 2131230948, with the notification_ names taking the last twelve of them.
	 */
	public static final int notification_action_background = 2131230937;
	public static final int notification_bg = 2131230938;
	public static final int notification_bg_low = 2131230939;
	public static final int notification_bg_low_normal = 2131230940;
	public static final int notification_bg_low_pressed = 2131230941;
	public static final int notification_bg_normal = 2131230942;
	public static final int notification_bg_normal_pressed = 2131230943;
	public static final int notification_icon_background = 2131230944;
	public static final int notification_template_icon_bg = 2131230945;
	public static final int notification_template_icon_low_bg = 2131230946;
	public static final int notification_tile_bg = 2131230947;
	public static final int notify_panel_notification_icon_bg = 2131230948;
	// Assigned in the static initializer, so it is not a compile-time constant
	public static final int ic_setting_permission;
	/**
	 * Taking 2131230949, one past notify_panel_notification_icon_bg, this keeps the source order
	 * in step with value order once ic_setting_permission above is set aside.
	 */
	public static final int permission_dialog_top_bg = 2131230949;
	/**
	 * The number 2131230950 is skipped before this line, and the rect_ entries then step by one up
	 * to 2131230967, with most of them paired as a light or plain name followed by its night name.
	 */
	public static final int rect_dialogx_defalut_edittxt_cursor = 2131230951;
	public static final int rect_dialogx_low_api_material_button_press = 2131230952;
	public static final int rect_dialogx_low_api_material_button_press_night = 2131230953;
	public static final int rect_dialogx_material_bkg_light = 2131230954;
	public static final int rect_dialogx_material_bkg_night = 2131230955;
	public static final int rect_dialogx_material_bottom_bkg_light = 2131230956;
	public static final int rect_dialogx_material_bottom_bkg_night = 2131230957;
	public static final int rect_dialogx_material_button_light_forword = 2131230958;
	public static final int rect_dialogx_material_button_night_forword = 2131230959;
	public static final int rect_dialogx_material_dialogtap = 2131230960;
	public static final int rect_dialogx_material_dialogtap_night = 2131230961;
	public static final int rect_dialogx_material_menu_split_divider = 2131230962;
	public static final int rect_dialogx_material_menu_split_divider_night = 2131230963;
	public static final int rect_dialogx_material_popnotification_bkg = 2131230964;
	public static final int rect_dialogx_material_popnotification_bkg_night = 2131230965;
	public static final int rect_dialogx_material_poptip_bkg = 2131230966;
	public static final int rect_dialogx_material_poptip_bkg_night = 2131230967;
	/**
	 * This takes 2131230968. The six numbers 2131230969 to 2131230974 after it are unassigned, so
	 * the last run restarts at 2131230975.
	 */
	public static final int shape_bottomfragment_radius = 2131230968;
	public static final int test_custom_background = 2131230975;
	public static final int test_level_drawable = 2131230976;
	public static final int tooltip_frame_dark = 2131230977;
	/**
	 * With 2131230978 this is the largest value in the table, and abc_ab_share_pack_mtrl_alpha
	 * holds the smallest, 2131230727, so every id here lies within that span of 252 numbers, 63 of
	 * which no name uses.
	 */
	public static final int tooltip_frame_light = 2131230978;

	static {
		// This line runs when the class is initialized, and a blank final static field must be
		// assigned exactly once, which the compiler checks. So code that reads
		// ic_setting_permission loads 2131230892 from this class at run time instead of having it
		// inlined; that first read also triggers class initialization. Unlike the other fields, it
		// cannot serve as a case label in a switch statement.
		ic_setting_permission = 2131230892;
	}

}
