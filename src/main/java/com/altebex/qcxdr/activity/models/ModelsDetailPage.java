/*
 * An Android screen that shows the full specification table of one car model. onCreate reads the
 * model name, model id and series id from the launching Intent; only when the id is non-empty and
 * the series id is not -1 does it set up the list and the page-info view and queue a network task.
 * The task is created with this page as owner, and handleTask reacts to its start, success and
 * fail operations by switching the page-info view between loading, result and error states. On
 * success, parseJsonData flattens the first JSON object of the response into an ordered list of
 * label/value rows with section-header rows, which replaces the adapter's data.
 */
package com.altebex.qcxdr.activity.models;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.altebex.qcxdr.AppApplication;
import com.altebex.qcxdr.R;
import com.altebex.qcxdr.adapter.ModelsDetailAdapter;
import com.altebex.qcxdr.base.BasePage;
import com.altebex.qcxdr.model.ModelsDetail;
import com.altebex.qcxdr.utils.StringUtils;
import com.raldero.io.IEventHandler;
import com.raldero.io.IOManager;
import com.raldero.io.base.IEvent;
import com.raldero.io.base.Task;
import com.raldero.io.engine.RequestParams;
import com.raldero.render.dialog.MToastDialog;
import com.raldero.render.view.MPageInfoView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车型详情界面
 */
public class ModelsDetailPage extends BasePage implements IEventHandler {
	
	/**
	 * Order matters here: the layout must be inflated before initUI and initPageInfo look up
	 * views, and initIntent must fill the fields before the guard reads them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_models_detail_page);
		
		// Fills modelsId and seriesId, which the guard below and getRequestParams both depend on.
		initIntent();
		
		// Both identifiers are required; the title extra is read but not part of this check.
		if(!StringUtils.isNull(modelsId) && seriesId != -1) {
			initUI();
			initPageInfo();
			initData();
		} else {
			// On bad input nothing is queued, so handleTask is never reached with the list and
			// page-info view left unset.
			MToastDialog.showMsg(this, "数据异常,无法加载详情页");
			finish();
		}
	}
	
	/**
	 * Set once from the Intent in onCreate and read later by the request builder; seriesId holds
	 * -1 when the extra is absent.
	 */
	private String title,modelsId;
	private int seriesId;
	/**
	 * getIntExtra falls back to -1 when "series_id" is missing, which is the value the onCreate
	 * guard rejects.
	 */
	private void initIntent() {
		Intent mIntent = getIntent();
		title = mIntent.getStringExtra("model_name");
		modelsId = mIntent.getStringExtra("model_id");
		seriesId = mIntent.getIntExtra("series_id", -1);
	}
	
	/**
	 * The adapter starts without rows and is filled only when a successful response is parsed.
	 */
	private ModelsDetailAdapter mModelsDetailAdapter;
	private ListView mModelsDetailList;
	/**
	 * The divider height is one density-independent pixel converted to real pixels by
	 * AppApplication.dip2px, so the line keeps the same visual thickness on every screen density.
	 */
	private void initUI() {
		mModelsDetailAdapter = new ModelsDetailAdapter(this);
		mModelsDetailList = (ListView) findViewById(R.id.modelsDetailList);
		mModelsDetailList.setDivider(getResources().getDrawable(R.drawable.line));
		mModelsDetailList.setDividerHeight(AppApplication.dip2px(1.0F));
		mModelsDetailList.setAdapter(mModelsDetailAdapter);
		mModelsDetailList.setVerticalScrollBarEnabled(false);
	}
	
	/**
	 * Used by handleTask for every state change, so it must be found before initData queues the
	 * task.
	 */
	private MPageInfoView mPageInfoView;
	private void initPageInfo() {
		mPageInfoView = (MPageInfoView) findViewById(R.id.mPageInfoView);
	}

	/**
	 * 请求车型详情数据
	 */
	private void initData() {
		// The task carries the request parameters and names this page as its owner; IOManager
		// queues it and the result comes back through handleTask.
		Task task = new Task(this, "http://api.carinfo.example/mobile/downModelDetail.do");
		task.setParameter(getRequestParams());
		task.setOwner(this);
		IOManager.getInstance().addTask(task);
	}
	
	/**
	 * 构建车型详情的请求参数
	 */
	private RequestParams getRequestParams() {
		// onCreate only reaches this after rejecting -1, so on this path both parameters are sent;
		// for example seriesId 12 and modelsId "345" give seriesId="12" and modelId="345".
		RequestParams params = new RequestParams();
		if (seriesId != -1)
			params.put("seriesId", String.valueOf(seriesId));
		params.put("modelId", modelsId);
		return params;
	}
	
	/**
	 * Replaces the adapter's whole data set, then notifies the ListView so it redraws with the new
	 * rows.
	 */
	private void updateModelDetailList(List<ModelsDetail> modelList) {
		mModelsDetailAdapter.setData(modelList);
		mModelsDetailAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 解析车型详情json串
	 */
	private List<ModelsDetail> parseJsonData(String jsonStr) {
		// Returns null for an empty response so the caller shows the "no information" message
		// instead of an empty table.
		List<ModelsDetail> details = null;
		if(StringUtils.isNull(jsonStr)) {
			return null;
		}
		
		// The whole parse sits in one try: a malformed string, an empty array, or any single
		// missing key makes the method return null rather than a partial list. Only the first
		// element of the array is read; any further elements are ignored.
		try {
			details = new ArrayList<ModelsDetail>();
			JSONArray arr = new JSONArray(jsonStr);
			JSONObject obj = arr.getJSONObject(0);
			
			/** 一、基础参数 */
			details.add(new ModelsDetail("", "基础参数"));

			// Each section starts with a header row whose label is empty and whose value is the
			// section title; eleven sections follow in this fixed order. Measured values are shown
			// as the raw strings the server sent, with the unit carried in the label.
			String displacement = obj.getString("displacement");
			details.add(new ModelsDetail("排量(升)", displacement));

			String combined_consumption = obj.getString("combined_consumption");
			details.add(new ModelsDetail("工信部综合油耗(L)", combined_consumption));

			String fuel_consumption = obj.getString("fuel_consumption");
			details.add(new ModelsDetail("实测油耗(L)", fuel_consumption));

			String speeded_up = obj.getString("speeded_up");
			details.add(new ModelsDetail("加速时间(s)", speeded_up));

			String drive = obj.getString("drive");
			details.add(new ModelsDetail("驱动方式", drive));

			String weight = obj.getString("weight");
			details.add(new ModelsDetail("整备质量(Kg)", weight));

			String max_speed = obj.getString("max_speed");
			details.add(new ModelsDetail("最高车速(km/h)", max_speed));

			/** 二、车身结构 */
			details.add(new ModelsDetail("", "车身结构"));

			String doors = obj.getString("doors");
			details.add(new ModelsDetail("车门数(个)", doors));

			String structure = obj.getString("structure");
			details.add(new ModelsDetail("车身形式", structure));

			// Flag-like fields go through transForCarsParams so codes such as "1" appear as words
			// while other text passes through unchanged.
			String electric_sunroof = obj.getString("electric_sunroof");
			details.add(new ModelsDetail("电动天窗",
					transForCarsParams(electric_sunroof)));

			String panoramic_sunroof = obj.getString("panoramic_sunroof");
			details.add(new ModelsDetail("全景天窗",
					transForCarsParams(panoramic_sunroof)));

			/** 三、外部尺寸 */
			details.add(new ModelsDetail("", "外部尺寸"));

			// Dimension fields are copied verbatim; the unit (mm) lives only in the label.
			String length = obj.getString("length");
			details.add(new ModelsDetail("长度(mm)", length));

			String width = obj.getString("width");
			details.add(new ModelsDetail("宽度(mm)", width));

			String height = obj.getString("height");
			details.add(new ModelsDetail("高度(mm)", height));

			String wheelbase = obj.getString("wheelbase");
			details.add(new ModelsDetail("轴距(mm)", wheelbase));

			/** 四、内部尺寸 */
			details.add(new ModelsDetail("", "内部尺寸"));
			// This section holds a single row after its header.
			String trunk_volume = obj.getString("trunk_volume");
			details.add(new ModelsDetail("行李箱容积(L)", trunk_volume));

			/** 五、燃油&发动机 */
			details.add(new ModelsDetail("", "燃油&发动机"));

			// Engine values are shown as received; none of this section's fields are mapped
			// through transForCarsParams.
			String tank_volume = obj.getString("tank_volume");
			details.add(new ModelsDetail("燃油箱容积", tank_volume));

			String fuel_label = obj.getString("fuel_label");
			details.add(new ModelsDetail("燃油类型", fuel_label));

			String fuel_way = obj.getString("fuel_way");
			details.add(new ModelsDetail("供油方式", fuel_way));

			String cylinder_volume = obj.getString("cylinder_volume");
			details.add(new ModelsDetail("汽缸容积(cc)", cylinder_volume));

			String max_power = obj.getString("max_power");
			details.add(new ModelsDetail("最大功率(kW)", max_power));

			String max_power_speed = obj.getString("max_power_speed");
			details.add(new ModelsDetail("最大功率转速(rpm)", max_power_speed));

			String max_torque = obj.getString("max_torque");
			details.add(new ModelsDetail("最大扭矩(N•m)", max_torque));

			String max_torque_speed = obj.getString("max_torque_speed");
			details.add(new ModelsDetail("最大扭矩转速(rpm)", max_torque_speed));

			String cylinder_form = obj.getString("cylinder_form");
			details.add(new ModelsDetail("汽缸排列形式", cylinder_form));

			String work_type = obj.getString("work_type");
			details.add(new ModelsDetail("进气形式", work_type));

			String cylinder_num = obj.getString("cylinder_num");
			details.add(new ModelsDetail("汽缸数(个)", cylinder_num));

			String valves_num = obj.getString("valves_num");
			details.add(new ModelsDetail("每缸气门数(个)", valves_num));

			String ep_standards = obj.getString("ep_standards");
			details.add(new ModelsDetail("环保标准", ep_standards));

			String max_horsepower = obj.getString("max_horsepower");
			details.add(new ModelsDetail("最大马力(Ps)", max_horsepower));

			/** 六、底盘操控 */
			details.add(new ModelsDetail("", "底盘操控"));

			// In this section only alloy_wheels is a flag field; tyre sizes, brake and suspension
			// types are free text.
			String transmission_type = obj.getString("transmission_type");
			details.add(new ModelsDetail("变速箱类型", transmission_type));

			String gear_num = obj.getString("gear_num");
			details.add(new ModelsDetail("档位个数", gear_num));

			String front_brake = obj.getString("front_brake");
			details.add(new ModelsDetail("前制动器类型", front_brake));

			String front_suspension = obj.getString("front_suspension");
			details.add(new ModelsDetail("前悬挂类型", front_suspension));

			String rear_suspension = obj.getString("rear_suspension");
			details.add(new ModelsDetail("后悬挂类型", rear_suspension));

			String alloy_wheels = obj.getString("alloy_wheels");
			details.add(new ModelsDetail("铝合金轮毂",
					transForCarsParams(alloy_wheels)));

			String front_tire = obj.getString("front_tire");
			details.add(new ModelsDetail("前轮胎规格", front_tire));

			String rear_tire = obj.getString("rear_tire");
			details.add(new ModelsDetail("后轮胎规格", rear_tire));

			String spare_tire = obj.getString("spare_tire");
			details.add(new ModelsDetail("备胎类型", spare_tire));

			/** 七、外部配置 */
			details.add(new ModelsDetail("", "外部配置"));

			// Every row in this section is a feature flag and is mapped to a word before display.
			String front_power_window = obj.getString("front_power_window");
			details.add(new ModelsDetail("前电动车窗",
					transForCarsParams(front_power_window)));

			String rear_power_window = obj.getString("rear_power_window");
			details.add(new ModelsDetail("后电动车窗",
					transForCarsParams(rear_power_window)));

			String window_anti_trap_hand = obj.getString("window_anti_trap_hand");
			details.add(new ModelsDetail("车窗防夹手功能",
					transForCarsParams(window_anti_trap_hand)));

			String sensing_wipers = obj.getString("sensing_wipers");
			details.add(new ModelsDetail("感应雨刷",
					transForCarsParams(sensing_wipers)));

			String rearview_auto_anti_glare = obj.getString("rearview_auto_anti_glare");
			details.add(new ModelsDetail("后视镜自动防眩目",
					transForCarsParams(rearview_auto_anti_glare)));

			String rearview_electric = obj.getString("rearview_electric");
			details.add(new ModelsDetail("后视镜电动调节",
					transForCarsParams(rearview_electric)));

			String rearview_electric_fold = obj
					.getString("rearview_electric_fold");
			details.add(new ModelsDetail("后视镜电动折叠",
					transForCarsParams(rearview_electric_fold)));

			String rearview_heating = obj.getString("rearview_heating");
			details.add(new ModelsDetail("外后视镜加热功能",
					transForCarsParams(rearview_heating)));

			String rearview_memory = obj.getString("rearview_memory");
			details.add(new ModelsDetail("外后视镜记忆功能",
					transForCarsParams(rearview_memory)));

			String xenon_light = obj.getString("xenon_light");
			details.add(new ModelsDetail("氙气大灯",
					transForCarsParams(xenon_light)));

			String front_fog_light = obj.getString("front_fog_light");
			details.add(new ModelsDetail("前雾灯",
					transForCarsParams(front_fog_light)));

			String steering_headlight = obj.getString("steering_headlight");
			details.add(new ModelsDetail("转向头灯(辅助灯)",
					transForCarsParams(steering_headlight)));

			String atmosphere_light = obj.getString("atmosphere_light");
			details.add(new ModelsDetail("车内氛围灯",
					transForCarsParams(atmosphere_light)));

			String uv_insulated_glass = obj.getString("uv_insulated_glass");
			details.add(new ModelsDetail("防紫外线/隔热玻璃",
					transForCarsParams(uv_insulated_glass)));

			String rear_shade_curtain = obj.getString("rear_shade_curtain");
			details.add(new ModelsDetail("后排侧遮阳帘",
					transForCarsParams(rear_shade_curtain)));

			String rear_wind_shade_curtain = obj
					.getString("rear_wind_shade_curtain");
			details.add(new ModelsDetail("后风挡遮阳帘",
					transForCarsParams(rear_wind_shade_curtain)));

			/** 八、内饰 */
			details.add(new ModelsDetail("", "内饰"));

			// Interior rows are all feature flags mapped through transForCarsParams.
			String corium_wheel = obj.getString("corium_wheel");
			details.add(new ModelsDetail("真皮方向盘",
					transForCarsParams(corium_wheel)));

			String multifunction_wheel = obj.getString("multifunction_wheel");
			details.add(new ModelsDetail("多功能方向盘",
					transForCarsParams(multifunction_wheel)));

			String rrip_computer_display = obj
					.getString("rrip_computer_display");
			details.add(new ModelsDetail("行车电脑",
					transForCarsParams(rrip_computer_display)));

			String corium_simulation_seat = obj
					.getString("corium_simulation_seat");
			details.add(new ModelsDetail("真皮/仿皮座椅",
					transForCarsParams(corium_simulation_seat)));

			String front_seat_heating = obj.getString("front_seat_heating");
			details.add(new ModelsDetail("前排座椅加热",
					transForCarsParams(front_seat_heating)));

			String rear_seat_heating = obj.getString("rear_seat_heating");
			details.add(new ModelsDetail("后排座椅加热",
					transForCarsParams(rear_seat_heating)));

			String waist_support = obj.getString("waist_support");
			details.add(new ModelsDetail("腰部支撑调节",
					transForCarsParams(waist_support)));

			String shoulder_support = obj.getString("shoulder_support");
			details.add(new ModelsDetail("肩部支撑调节",
					transForCarsParams(shoulder_support)));

			String seat_hl = obj.getString("seat_hl");
			details.add(new ModelsDetail("座椅高低调节",
					transForCarsParams(seat_hl)));

			String rear_seat_overall = obj.getString("rear_seat_overall");
			details.add(new ModelsDetail("后排座椅整体放倒",
					transForCarsParams(rear_seat_overall)));

			String rear_seat_ratio = obj.getString("rear_seat_ratio");
			details.add(new ModelsDetail("后排座椅比例放倒",
					transForCarsParams(rear_seat_ratio)));

			String wheel_ud = obj.getString("wheel_ud");
			details.add(new ModelsDetail("方向盘上下调节",
					transForCarsParams(wheel_ud)));

			String wheel_fr = obj.getString("wheel_fr");
			details.add(new ModelsDetail("方向盘前后调节",
					transForCarsParams(wheel_fr)));

			String adaptive_cruise = obj.getString("adaptive_cruise");
			details.add(new ModelsDetail("自适应巡航",
					transForCarsParams(adaptive_cruise)));
			/** 九、影音空调 */
			details.add(new ModelsDetail("", "影音空调"));

			// Audio and air-conditioning rows are all flags; each speaker-count range is a
			// separate yes/no style row rather than one numeric field.
			String center_color_screen = obj.getString("center_color_screen");
			details.add(new ModelsDetail("中控台液晶屏",
					transForCarsParams(center_color_screen)));

			String rear_lcd_screen = obj.getString("rear_lcd_screen");
			details.add(new ModelsDetail("后排液晶屏",
					transForCarsParams(rear_lcd_screen)));

			String two_speaker_system = obj.getString("two_speaker_system");
			details.add(new ModelsDetail("2-3喇叭扬声器系统",
					transForCarsParams(two_speaker_system)));

			String four_speaker_system = obj.getString("four_speaker_system");
			details.add(new ModelsDetail("4-5喇叭扬声器系统",
					transForCarsParams(four_speaker_system)));

			String six_speaker_system = obj.getString("six_speaker_system");
			details.add(new ModelsDetail("6-7喇叭扬声器系统",
					transForCarsParams(six_speaker_system)));

			String eight_speaker_system = obj.getString("eight_speaker_system");
			details.add(new ModelsDetail("≥8喇叭扬声器系统",
					transForCarsParams(eight_speaker_system)));

			String manual_air = obj.getString("manual_air");
			details.add(new ModelsDetail("手动空调",
					transForCarsParams(manual_air)));

			String auto_air = obj.getString("auto_air");
			details.add(new ModelsDetail("自动空调",
					transForCarsParams(auto_air)));

			String rear_independent_air = obj.getString("rear_independent_air");
			details.add(new ModelsDetail("后排独立空调",
					transForCarsParams(rear_independent_air)));

			String rear_outlet = obj.getString("rear_outlet");
			details.add(new ModelsDetail("后座出风口",
					transForCarsParams(rear_outlet)));

			String external_audio_interfaces = obj
					.getString("external_audio_interfaces");
			details.add(new ModelsDetail("外接音源接口",
					transForCarsParams(external_audio_interfaces)));

			String temperature_zone_control = obj
					.getString("temperature_zone_control");
			details.add(new ModelsDetail("温度分区控制",
					transForCarsParams(temperature_zone_control)));

			String air_control_pollen_filter = obj
					.getString("air_control_pollen_filter");
			details.add(new ModelsDetail("空气调节/花粉过滤",
					transForCarsParams(air_control_pollen_filter)));

			/** 十、便利功能 */
			details.add(new ModelsDetail("", "便利功能"));

			// Convenience features, all mapped through transForCarsParams.
			String cruise = obj.getString("cruise");
			details.add(new ModelsDetail("定速巡航",
					transForCarsParams(cruise)));

			String gps_navigate_system = obj.getString("gps_navigate_system");
			details.add(new ModelsDetail("GPS导航系统",
					transForCarsParams(gps_navigate_system)));

			String reverse_video = obj.getString("reverse_video");
			details.add(new ModelsDetail("倒车视频影像",
					transForCarsParams(reverse_video)));

			String central_lock = obj.getString("central_lock");
			details.add(new ModelsDetail("车内中控锁",
					transForCarsParams(central_lock)));

			String tp_monitor_device = obj.getString("tp_monitor_device");
			details.add(new ModelsDetail("胎压监测装置",
					transForCarsParams(tp_monitor_device)));

			String keyless_start_system = obj.getString("keyless_start_system");
			details.add(new ModelsDetail("无钥匙启动系统",
					transForCarsParams(keyless_start_system)));

			String remote_key = obj.getString("remote_key");
			details.add(new ModelsDetail("遥控钥匙",
					transForCarsParams(remote_key)));

			String shade_mirror = obj.getString("shade_mirror");
			details.add(new ModelsDetail("遮阳板化妆镜",
					transForCarsParams(shade_mirror)));

			String park_assist = obj.getString("park_assist");
			details.add(new ModelsDetail("泊车辅助",
					transForCarsParams(park_assist)));

			String auto_parking_place = obj.getString("auto_parking_place");
			details.add(new ModelsDetail("自动泊车入位",
					transForCarsParams(auto_parking_place)));

			/** 十一、安全配置 */
			details.add(new ModelsDetail("", "安全配置"));

			// Safety features, again all flags; this is the final section, so its last row ends
			// the list.
			String abs_anti_lock = obj.getString("abs_anti_lock");
			details.add(new ModelsDetail("ABS防抱死",
					transForCarsParams(abs_anti_lock)));

			String stability_control = obj.getString("stability_control");
			details.add(new ModelsDetail("车身稳定控制",
					transForCarsParams(stability_control)));

			String brake_assist = obj.getString("brake_assist");
			details.add(new ModelsDetail("刹车辅助",
					transForCarsParams(brake_assist)));

			String braking_force_distribution = obj
					.getString("braking_force_distribution");
			details.add(new ModelsDetail("制动力分配",
					transForCarsParams(braking_force_distribution)));

			String traction_control = obj.getString("traction_control");
			details.add(new ModelsDetail("牵引力控制",
					transForCarsParams(traction_control)));

			String engine_security = obj.getString("engine_security");
			details.add(new ModelsDetail("发动机电子防盗",
					transForCarsParams(engine_security)));

			String seat_airbag = obj.getString("seat_airbag");
			details.add(new ModelsDetail("驾驶座安全气囊",
					transForCarsParams(seat_airbag)));

			String copilot_airbag = obj.getString("copilot_airbag");
			details.add(new ModelsDetail("副驾驶安全气囊",
					transForCarsParams(copilot_airbag)));

			String front_head_airbag = obj.getString("front_head_airbag");
			details.add(new ModelsDetail("前排头部气囊(气帘)",
					transForCarsParams(front_head_airbag)));

			String rear_head_airbag = obj.getString("rear_head_airbag");
			details.add(new ModelsDetail("后排头部气囊(气帘)",
					transForCarsParams(rear_head_airbag)));

			String front_side_airbag = obj.getString("front_side_airbag");
			details.add(new ModelsDetail("前排侧气囊",
					transForCarsParams(front_side_airbag)));

			String rear_side_airbag = obj.getString("rear_side_airbag");
			details.add(new ModelsDetail("后排侧气囊",
					transForCarsParams(rear_side_airbag)));

			String seat_belt_tips = obj.getString("seat_belt_tips");
			details.add(new ModelsDetail("安全带未系提示",
					transForCarsParams(seat_belt_tips)));

			String auto_parking = obj.getString("auto_parking");
			details.add(new ModelsDetail("自动驻车/上坡辅助",
					transForCarsParams(auto_parking)));

		} catch (Exception e) {
			// Any exception discards the rows already added, so the caller never receives a
			// half-filled table.
			return null;
		}
		
		// Reached only when every key was present; the list then holds eleven header rows plus one
		// row per field read above.
		return details;
	}
	
	/**
	 * 将车型参数转成实际意义的词汇
	 */
	private final String transForCarsParams(String param) {
		// JSONObject.getString throws instead of returning null for a missing key, so from
		// parseJsonData this branch is not reached; it protects other callers.
		if (param == null)
			return null;

		// Unknown codes are shown as received; for example "1" becomes "standard", "2" becomes
		// "optional", "0" becomes "none available", and "-" stays "-".
		String msg = param;
		if (param.equals("1"))
			msg = "标配";
		else if (param.equals("2"))
			msg = "选配";
		else if (param.equals("0"))
			msg = "暂无";

		return msg;
	}
	
	/**
	 * Callback for the queued task; the switch handles only start, success and fail, and any other
	 * operation value falls through with no change to the screen.
	 */
	@Override
	public void handleTask(Task task, int operation) {
		// 1: 开始加载, 3: 加载完成, 4: 加载失败
		switch (operation) {
		case IEvent.OP_START:
			// Shows the loading state while the request is in flight; the list stays empty behind
			// it.
			mPageInfoView.showLoadingPage();
			break;
			
		case IEvent.OP_SUCCESS:
			// The response body is expected to be a JSON array held as a String, and
			// parseJsonData reads its first object.
			String result = (String) task.getData();
			// A null result covers an empty body, malformed JSON, an empty array or any missing
			// key; all of these produce the same message.
			List<ModelsDetail> mResult = parseJsonData(result);
			if(mResult == null) {
				mPageInfoView.showLoadingResult("未获取到信息");
			} else {
				// Rows are set before the loading overlay is hidden so the list is already filled
				// when it becomes visible.
				updateModelDetailList(mResult);
				mPageInfoView.hideLoadingInfo();
			}
			break;
			
		case IEvent.OP_FAIL:
			// A transport failure shows the error state; the list keeps whatever rows it had,
			// which on a first load is none.
			mPageInfoView.showLoadingError();
			break;
		}
	}
}
