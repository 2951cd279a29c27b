/*
 * Holds the string constants the app uses for its network requests. These are endpoint addresses,
 * request parameter names and the field names of the vehicle specification data, grouped under
 * category comments. Several endpoints are built by appending a path to HOME when the class loads,
 * so changing HOME moves all of them at once. Two addresses, the city data and the recommended
 * apps, already contain a query string, so further parameters need & rather than a second ?. The
 * class has no methods and no mutable state.
 */
package com.altebex.qcxdr;

/**
 * Every member is a static final String, so callers refer to the class name and never need an
 * instance.
 */
public class AppApplicationApi {

	/**
	 * HOME is private, so other classes reach these endpoints only through the constants built
	 * from it. For example, GET_SERIESINFO_URI is HOME followed by /downSeriesInfo.do. Because
	 * these are compile-time constants, code in other classes keeps the old values until it is
	 * rebuilt.
	 */
	private static final String HOME = "http://api.tool.autoportal.example/mobile";
	// 发现列表数据地址
	public static final String GETDATAINTOJSON = "http://sitemap.autoportal.example/portal/getDataIntoJson.do";
	// 车型库城市
	public static final String MODEL_CARS_CITY = "com.altebex.qcxdr.model.cars.city";
	// 车系的地址
	public static final String GET_MODELS_URI = "http://auto.autoportal.example/public/companyModelJsonForApp/load.do";
	// 车系的Key
	public static final String GET_MODELS_SERIES = "id";
	// 车系信息的地址
	public static final String GET_SERIESINFO_URI = HOME + "/downSeriesInfo.do";
	// 车系信息的车系等级
	public static final String GET_SERIESINFO_LEVEL = "level";
	// 车系信息的价格区间
	public static final String GET_SERIESINFO_PRICEINTERVAL = "priceInterval";
	
	// 车型的地址
	public static final String MODELS_DETAIL_URI = HOME + "/downModelDetail.do";
	// 车系ID
	public static final String SERIESID = "seriesId";
	// 车型的ID
	public static final String MODELID = "modelId";
	// 品牌地址
	public static final String BRAND_URL = HOME+ "/downBrandInfo.do";
	
	// 品牌ID
	public static final String GET_SERIES_BRANDID="brandId";
	
	// 城市数据
	public static final String CITY_RUI = "http://dealer.autoportal.example/api/GetCityInfo.ashx?Hot=1";
	// 城市数据的普通城市
	public static final String CITY_GENERAL = "general";
	// 城市数据的热门城市
	public static final String CITY_HOTCITY = "hotcity";
	
	// 基本参数
		// 分类
		public static final String CATEGORY = "category";
		// 级别
		public static final String TYPE = "type";
		// 长
		public static final String LENGTH = "length";
		// 宽
		public static final String WIDTH = "width";
		// 高
		public static final String HEIGHT = "height";
		// 车身结构
		public static final String STRUCTURE = "structure";
		// 车门数
		public static final String DOORS = "doors";
		// 座位数
		public static final String SEATS = "seats";
		// 轴距
		public static final String WHEELBASE = "wheelbase";
		// 前轮距
		public static final String FRONTTRACK = "front_track";
		// 后轮距
		public static final String REARTRACK = "rear_track";
		// 最小离地间隙
		public static final String MINDISFORFLOOR = "min_disforfloor";
		// 大灯高度调节
		public static final String LIGHTHEIGHT = "light_height";
		// 陡坡缓降
		public static final String HILLDESCENT = "hill_descent";
		// 车身重量
		public static final String WEIGHT = "weight";
		// 油耗
		public static final String FUELCONSUMPTION = "fuel_consumption";
		// 油箱容积
		public static final String TANKVOLUME = "tank_volume";
		// 油品标号
		public static final String FUELLABEL = "fuel_label";
		// 货箱容积
		public static final String TRUNKVOLUME = "trunk_volume";
		// 后排座椅型式
		public static final String REARSEATOVERALL = "rear_seat_overall";
		// 后排座椅放倒比例
		public static final String REARSEATRATIO = "rear_seat_ratio";
		// 车型
		public static final String MODEL = "model";
		// 动力类型
		public static final String POWERTYPE = "power_type";
		// 最高车速
		public static final String MAXSPEED = "max_speed";
		// 加速时间
		public static final String SPEEDEDUP = "speeded_up";
		// 综合油耗
		public static final String COMBINEDCONSUMPTION = "combined_consumption";
		// 制动测试
		public static final String BRAKETEST = "brake_test";
	// 发动机
		// 发动机型号
		public static final String ENGINEMODEL = "engine_model";
		// 进气形式
		public static final String WORKTYPE = "work_type";
		// 气门结构
		public static final String VALVESTRUCTURE = "valve_structure";
		// 气缸排列型式
		public static final String CYLINDERFORM = "cylinder_form";
		// 气缸数
		public static final String CYLINDERNUM = "cylinder_num";
		// 每缸气门数
		public static final String VALVESNUM = "valves_num";
		// 最大马力
		public static final String MAXHORSEPOWER = "max_horsepower";
		// 排量
		public static final String DISPLACEMENT = "displacement";
		// 最大功率
		public static final String MAXPOWER = "max_power";
		// 最大功率转速
		public static final String MAXPOWERSPEED = "max_power_speed";
		// 最大扭矩
		public static final String MAXTORQUE = "max_torque";
		// 最大扭矩转速
		public static final String MAXTORQUESPEED = "max_torque_speed";
		// 压缩比
		public static final String COMPRESSRATIO = "compress_ratio";
		// 缸径Bore
		public static final String BORE = "bore";
		// 行程Stroke
		public static final String STROKE = "stroke";
		// 气缸盖材料
		public static final String CYLINDERHEADMATERIAL = "cylinder_head_material";
		// 气缸体材料
		public static final String CYLINDERBODYMATERIAL = "cylinder_body_material";
		// 气缸容积
		public static final String CYLINDERVOLUME = "cylinder_volume";
		// 燃油类型
		public static final String FUELTYPE = "fuel_type";
		// 燃油系统
		public static final String FUELWAY = "fuel_way";
		// 发动机技术
		public static final String ENGINEECHNOLOGY = "engine_echnology";
		// 环保标准
		public static final String EPSTANDARDS = "ep_standards";
		// 备胎
		public static final String SPARETIRE  = "spare_tire";
		// 质量保证
		public static final String QUALITYASSURANCE = "quality_assurance";
	// 底盘转向
		// 驱动方式
		public static final String DRIVE = "drive";
		// 变速箱类型
		public static final String TRANSMISSIONTYPE = "transmission_type";
		// 挡位个数
		public static final String GEARNUM = "gear_num";
		// 方向盘换挡
		public static final String WHEELSHIFT  = "wheel_shift";
		// 前/后悬挂
		public static final String FRONTSUSPENSION = "front_suspension";
		/**
		 * This is the rear half of the front/rear suspension pair named in the comment above. Each
		 * side is its own key rather than one combined field.
		 */
		public static final String REARSUSPENSION = "rear_suspension";
		// 可调悬挂
		public static final String ADJUSTABLESUSPENSION = "adjustable_suspension";
		// 空气悬挂
		public static final String AIRSUSPENSION = "air_suspension";
	// 车轮制动
		// 前制动器类型
		public static final String FRONTBRAKE = "front_brake";
		// 后制动器类型
		public static final String REARBRAKE  = "rear_brake";
		// 驻车制动类型
		public static final String PARKINGBRAKE = "parking_brake";
		// 前轮胎规格
		public static final String FRONTTIRE  = "front_tire";
		// 后轮胎规格
		public static final String REARTIRE = "rear_tire";
		// 真皮方向盘
		public static final String CORIUMWHEEL  = "corium_wheel";
		/**
		 * This has no comment of its own and sits in the wheel and brake group. Anything looking
		 * this entry up must use the exact string alloy_wheels.
		 */
		public static final String ALLOYWHEELS  = "alloy_wheels";
	// 安全装备
		// 驾驶座安全气囊
		public static final String SEATAIRBAG  = "seat_airbag";
		// 副驾驶座安全气囊
		public static final String COPILOTAIRBAG = "copilot_airbag";
		// 前排侧气囊
		public static final String FRONTSIDEAIRBAG  = "front_side_airbag";
		// 前/后 头部气囊
		public static final String FRONTHEADAIRBAG  = "front_head_airbag";
		/**
		 * This is the rear half of the front/rear head airbag pair described above
		 * FRONTHEADAIRBAG.
		 */
		public static final String REARHEADAIRBAG = "rear_head_airbag";
		// 膝部气囊
		public static final String KNEEAIRBAG = "knee_airbag";
		// 座椅安全带未系提示
		public static final String SEATBELTTIPS = "seat_belt_tips";
		// 后排侧气囊
		public static final String REARSIDEAIRBAG = "rear_side_airbag";
		// ABS防抱死
		public static final String ABSANTILOCK = "abs_anti_lock";
		// 制动力分配
		public static final String BRAKINGFORCEDISTRIBUTION = "braking_force_distribution";
		// 刹车辅助
		public static final String BRAKEASSIST  = "brake_assist";
		// 牵引力控制
		public static final String TRACTIONCONTROL = "traction_control";
		// 车身稳定控制
		public static final String STABILITYCONTROL = "stability_control";
		// 主动刹车
		public static final String ACTIVEBRAKE = "active_brake";
		// 主动转向
		public static final String ACTIVESTEERING = "active_steering";
		/**
		 * body_structure is a different key from STRUCTURE, whose value is structure, in the basic
		 * parameters group. The two must not be merged or swapped, because their strings differ.
		 */
		public static final String BODYSTRUCTURE = "body_structure";
		// 胎压监测
		public static final String TPMONITORDEVICE = "tp_monitor_device";
		// 零胎压继续行驶
		public static final String ZEROTPTRAVEL  = "zero_tp_travel";
		// 中控门锁
		public static final String CENTRALLOCK = "central_lock";
		// 发动机电子防盗
		public static final String ENGINESECURITY  = "engine_security";
		// 遥控钥匙
		public static final String REMOTEKEY = "remote_key";
		// 无钥匙启动系统
		public static final String KEYLESSSTARTSYSTEM  = "keyless_start_system";
		// 人机交互系统
		public static final String HUMANCOMPUTERSYSTEM = "human_computer_system";
		// 并线辅助
		public static final String ANDLINEAUXILIARY = "and_line_auxiliary";
		// 自动泊车入位
		public static final String AUTOPARKINGPLACE  = "auto_parking_place";
		// 自动驻车
		public static final String AUTOPARKING  = "auto_parking";
		// 感应雨刷
		public static final String SENSINGWIPERS = "sensing_wipers";
		// 自动大灯
		public static final String AUTOHEADLIGHT  = "auto_headlight";
		// 全景摄像头
		public static final String PANORAMICCAMERA = "panoramic_camera";
		// 座椅高低调节
		public static final String SEATHL = "seat_hl";
		// 肩部支撑
		public static final String SHOULDERSUPPORT = "shoulder_support";
		// 整体主动转向系统
		public static final String OVERALACTIVESYSTEM  = "overal_active_system";
		// 泊车辅助
		public static final String PARKASSIST  = "park_assist";
		// 座椅通风
		public static final String SEATAIRINESS = "seat_airiness";
	// 舒适性
		// 自动空调
		public static final String AUTOAIR  = "auto_air";
		// 手动空调
		public static final String MANUALAIR  = "manual_air";
		// 后排独立空调
		public static final String REARINDEPENDENTAIR = "rear_independent_air";
		// 后座杯架
		public static final String REARCUPHOLDER = "rear_cup_holder";
		// 后座出风口
		public static final String REAROUTLET  = "rear_outlet";
		// 后电动车窗
		public static final String REARPOWERWINDOW = "rear_power_window";
		// 后/前座中央扶手
		public static final String REARCENTERARMREST = "rear_center_armrest";
		/**
		 * This is the front half of the rear/front centre armrest pair named above
		 * REARCENTERARMREST, even though that comment lists the rear one first.
		 */
		public static final String FRONTCENTERARMREST = "front_center_armrest";
		/**
		 * rear_shade_curtain is a separate key from REARWINDSHADECURTAIN, whose value is
		 * rear_wind_shade_curtain. Keep the two distinct when editing either one.
		 */
		public static final String REARSHADECURTAIN = "rear_shade_curtain";
		// 8喇叭扬声器
		public static final String EIGHTSPEAKERSYSTEM  = "eight_speaker_system";
		// 电动后备箱
		public static final String ELECTRICTRUNK  = "electric_trunk";
		// 电动天窗
		public static final String ELECTRICSUNROOF  = "electric_sunroof";
		// 全景天窗
		public static final String PANORAMICSUNROOF = "panoramic_sunroof";
		// 空调花粉过滤
		public static final String AIRCONTROLPOLLENFILTER = "air_control_pollen_filter";
		// 后雨刷
		public static final String REARWIPER = "rear_wiper";
		// 大灯清洗装置
		public static final String LIGHTCLEANDEVICE = "light_clean_device";
		// 电动座椅记忆
		public static final String ELECTRICSEATMEMORY = "electric_seat_memory";
		// 温度分区控制
		public static final String TEMPERATUREZONECONTROL = "temperature_zone_control";
		// 后风挡遮阳帘
		public static final String REARWINDSHADECURTAIN = "rear_wind_shade_curtain";
		/**
		 * single_cd belongs with SINGLEDVD below and with MULTICDSYSTEM and MULTIDVDSYSTEM in the
		 * next group. Together they form a set of disc-player keys spread over two category
		 * groups.
		 */
		public static final String SINGLECD = "single_cd";
		// 单碟DVD
		public static final String SINGLEDVD  = "single_dvd";
		// 氛围灯
		public static final String ATMOSPHERELIGHT  = "atmosphere_light";
		/**
		 * shade_mirror has no comment of its own and is declared in the comfort group between the
		 * ambient light and reverse video keys.
		 */
		public static final String SHADEMIRROR = "shade_mirror";
		// 倒车视频影像
		public static final String REVERSEVIDEO = "reverse_video";
		// 第二排靠背角度调节
		public static final String SECONDBACKANGLE  = "second_back_angle";
		// 车载冰箱
		public static final String CARREFRIGERATOR = "car_refrigerator";
		// 车载电视
		public static final String CARTV = "car_tv";
		// 定速巡航
		public static final String CRUISE = "cruise";
		// 自适应巡航
		public static final String ADAPTIVECRUISE = "adaptive_cruise";
		// 座椅按摩
		public static final String SEATMASSAGE = "seat_massage";
		// 腰部支撑
		public static final String WAISTSUPPORT = "waist_support";
	// 座椅与车窗
		// 中控液晶屏
		public static final String CONTROLLCDSCREEN  = "control_lcd_screen";
		// 后视镜电动调节/电动折叠
		public static final String REARVIEWELECTRIC  = "rearview_electric";
		/**
		 * This is the folding half of the adjust/fold pair named above REARVIEWELECTRIC. Each
		 * feature has its own key.
		 */
		public static final String REARVIEWELECTRICFOLD  = "rearview_electric_fold";
		// 第二排座椅移动
		public static final String SECONDSEATMOVE = "second_seat_move";
		// 第三排座椅
		public static final String THIRDSEAT  = "third_seat";
		// 皮质/仿皮座椅
		public static final String CORIUMSIMULATIONSEAT  = "corium_simulation_seat";
		// 前/后座椅电动调节
		public static final String FRONTSEATELECTRIC = "front_seat_electric";
		/**
		 * This is the rear half of the front/rear seat adjustment pair introduced above
		 * FRONTSEATELECTRIC.
		 */
		public static final String REARSEATELECTRIC = "rear_seat_electric";
		// 电动门
		public static final String ELECTRICDOOR  = "electric_door";
		/**
		 * front_power_window is declared in the seats and windows group, while its rear
		 * counterpart REARPOWERWINDOW is in the comfort group. Search both groups when changing
		 * window keys.
		 */
		public static final String FRONTPOWERWINDOW ="front_power_window";
		/**
		 * Rear seat heating is declared here, but the comment naming front and rear seat heating,
		 * along with FRONTSEATHEATING, sits in the next group.
		 */
		public static final String REARSEATHEATING = "rear_seat_heating";
		// 后视镜记忆
		public static final String REARVIEWMEMORY = "rearview_memory";
		// 内后视镜自动防眩目
		public static final String REARVIEWAUTOANTIGLARE = "rearview_auto_anti_glare";
		// 防紫外线/隔热玻璃
		public static final String UVINSULATEDGLASS = "uv_insulated_glass";
		// 车窗防夹手
		public static final String WINDOWANTITRAPHAND = "window_anti_trap_hand";
		// 方向盘上下/前后调节
		public static final String WHEELUD = "wheel_ud";
		/**
		 * This is the second half of the pair named above WHEELUD: WHEELUD holds the up/down
		 * adjustment and this key the front/back adjustment.
		 */
		public static final String WHEELFR = "wheel_fr";
	// 加热、灯光与影音
		// 前/后排座椅加热
		public static final String FRONTSEATHEATING  = "front_seat_heating";
		// 后视镜加热
		public static final String REARVIEWHEATING  = "rearview_heating";
		// 方向盘电动调节
		public static final String WHEELELECTRIC = "wheel_electric";
		// 随动转向大灯
		public static final String STEERINGHEADLIGHT  = "steering_headlight";
		/**
		 * This is the multi-disc DVD key. It sits under the steering headlight entry with no
		 * comment of its own.
		 */
		public static final String MULTIDVDSYSTEM = "multi_dvd_system";
		/**
		 * This is the multi-disc CD counterpart to MULTIDVDSYSTEM. It is separate from
		 * VIRTUALMULTICD further down, whose value is virtual_multi_cd.
		 */
		public static final String MULTICDSYSTEM = "multi_cd_system";
		// CD支持MP3
		public static final String CDSUPPORTMP3 = "cd_support_mp3";
		// 扬声器数量
		public static final String TWOSPEAKERSYSTEM  = "two_speaker_system";
		/**
		 * The speaker-count comment heads a series of separate keys: two, four and six here, plus
		 * EIGHTSPEAKERSYSTEM in the comfort group. Each count is its own field rather than one
		 * numeric value.
		 */
		public static final String FOURSPEAKERSYSTEM  = "four_speaker_system";
		/**
		 * This is the six-speaker key, the last of this group's speaker counts.
		 */
		public static final String SIXSPEAKERSYSTEM  = "six_speaker_system";
		// 氙气大灯
		public static final String XENONLIGHT = "xenon_light";
		// 前雾灯
		public static final String FRONTFOGLIGHT = "front_fog_light";
		// 虚拟多碟CD
		public static final String VIRTUALMULTICD = "virtual_multi_cd";
		// 中控台彩色大屏
		public static final String CENTERCOLORSCREEN = "center_color_screen";
		// 运动外观套件
		public static final String SPORTSPACKAGE = "sports_package";
	// 其他配置
		public static final String SPORTSEAT = "sport_seat";
		/**
		 * This belongs to the other-configuration group that begins with SPORTSEAT and carries no
		 * comment of its own.
		 */
		public static final String BLUETOOTHPHONE = "bluetooth_phone";
		/**
		 * external_audio_interfaces follows the same lower-case, underscore-separated pattern as
		 * every other specification key.
		 */
		public static final String EXTERNALAUDIOINTERFACES = "external_audio_interfaces";
		/**
		 * night_system closes the other-configuration group.
		 */
		public static final String NIGHTSYSTEM ="night_system";
	// 日间行车灯与娱乐配置
		public static final String  DAYTIMERUNNINGLIGHT = "daytime_running_light";
		/**
		 * The names in this group have an extra space after String, which does not affect their
		 * values. This key is rear_lcd_screen.
		 */
		public static final String  REARLCDSCREEN= "rear_lcd_screen";
		/**
		 * rrip_computer_display is kept exactly as spelled, since any lookup depends on the
		 * literal string.
		 */
		public static final String  RRIPCOMPUTERDISPLAY= "rrip_computer_display";
		/**
		 * multifunction_wheel is part of the daytime light and entertainment group.
		 */
		public static final String  MULTIFUNCTIONWHEEL= "multifunction_wheel";
		/**
		 * gps_navigate_system belongs to the same group as the surrounding display keys.
		 */
		public static final String  GPSNAVIGATESYSTEM= "gps_navigate_system";
		/**
		 * hard_drive has no comment of its own, like the rest of this group.
		 */
		public static final String  HARDDRIVE= "hard_drive";
		/**
		 * locate_interaction_service is another uncommented key in this group.
		 */
		public static final String  LOCATEINTERACTIONSERVICE= "locate_interaction_service";
		/**
		 * hud_digital_display is the last specification key. The constants after it return to
		 * endpoints and paging names.
		 */
		public static final String  HUDDIGITALDISPLAY= "hud_digital_display";
		
	// 论坛的JSON数据
	public static final String GETFORUMDATATOJSON = "http://bbs.autoportal.example/3g/indexapp.php";
	// 经销商数据
	public static final String GET_DEALER_URI = "http://dealer.autoportal.example/API/GetDealersBySeriesIDOrModelID.ashx";
	// 经销商数据的车型ID
	public static final String GET_DEALER_MODELID = "modelId";
	// 焦点数据
	public static final String FOCUS_URL = "http://m.autoportal.example/coopdata/www_content4.inc";
	// 推荐应用安装地址
	public static final String RECOMMEND_URL = HOME + "/downMobileClientProgramInfo.do?type=2";
	
	// 获取场景图片
	public static final String DOWNSCENEPICINFO = HOME + "/downScenePicInfo.do";
	// 活动相册列表
	public static final String DOWNEVENTALBUMLIST_URL = HOME + "/downEventAlbumList.do";
	// 活动相册照片列表
	public static final String DOWNEVENTALBUMPHOTOLIST_URL = HOME + "/downEventAlbumPhotoList.do";
	
	// 新闻列表数据
	public static final String CCFNEWS_URL = "http://sitemap.autoportal.example/m/ccfnewsjson.do";
	// 视频列表数据
	public static final String CCFVIDEO_URL = "http://sitemap.autoportal.example/m/ccvideojson.do";
	public static final String M = "m";
	public static final String P = "p";
	// 总页数
	public static final String PAGE = "page";
	// 总数
	public static final String COUNT = "count";
	// 相册ID
	public static final String ALBUMID = "albumId";
}
