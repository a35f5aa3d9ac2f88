package de.oblelix.android;

/**
 * Generated table of string resource ids for per-library metadata entries, named as
 * library_<name>_<field>. Every field is a static final int, so the compiler copies each value
 * into any class that reads it. If the ids change, every user must be recompiled together with
 * this class, or it will look up the wrong string. Edit the string resources and regenerate this
 * table rather than changing numbers by hand.
 */
public final class R$string {
    /**
     * Ids follow the order of the field names, one number apart, so each value pins its own slot.
     * Two fields must never share a number, or both names would resolve to the same string.
     */
    public static final int library_MarkView_author = 2131821267;
    public static final int library_MarkView_authorWebsite = 2131821268;
    public static final int library_MarkView_classPath = 2131821269;
    public static final int library_MarkView_isOpenSource = 2131821270;
    public static final int library_MarkView_libraryDescription = 2131821271;
    public static final int library_MarkView_libraryName = 2131821272;
    public static final int library_MarkView_libraryVersion = 2131821273;
    public static final int library_MarkView_libraryWebsite = 2131821274;
    public static final int library_MarkView_licenseId = 2131821275;
    public static final int library_MarkView_repositoryLink = 2131821276;
    /**
     * Each library block repeats one set of fields: author, classPath, isOpenSource,
     * libraryDescription, libraryName, libraryVersion, libraryWebsite, licenseId and
     * repositoryLink. Some blocks add authorWebsite, owner or year. A field absent from a block
     * has no constant, so code that names it will not compile.
     */
    public static final int library_MaterialRangeBar_author = 2131821277;
    public static final int library_MaterialRangeBar_authorWebsite = 2131821278;
    public static final int library_MaterialRangeBar_classPath = 2131821279;
    public static final int library_MaterialRangeBar_isOpenSource = 2131821280;
    public static final int library_MaterialRangeBar_libraryDescription = 2131821281;
    public static final int library_MaterialRangeBar_libraryName = 2131821282;
    public static final int library_MaterialRangeBar_libraryVersion = 2131821283;
    public static final int library_MaterialRangeBar_libraryWebsite = 2131821284;
    public static final int library_MaterialRangeBar_licenseId = 2131821285;
    public static final int library_MaterialRangeBar_repositoryLink = 2131821286;
    public static final int library_MaterialishProgress_author = 2131821287;
    public static final int library_MaterialishProgress_authorWebsite = 2131821288;
    public static final int library_MaterialishProgress_classPath = 2131821289;
    public static final int library_MaterialishProgress_isOpenSource = 2131821290;
    public static final int library_MaterialishProgress_libraryDescription = 2131821291;
    public static final int library_MaterialishProgress_libraryName = 2131821292;
    public static final int library_MaterialishProgress_libraryVersion = 2131821293;
    public static final int library_MaterialishProgress_libraryWebsite = 2131821294;
    public static final int library_MaterialishProgress_licenseId = 2131821295;
    public static final int library_MaterialishProgress_repositoryLink = 2131821296;
    public static final int library_NanoTasks_author = 2131821297;
    public static final int library_NanoTasks_authorWebsite = 2131821298;
    public static final int library_NanoTasks_classPath = 2131821299;
    public static final int library_NanoTasks_isOpenSource = 2131821300;
    public static final int library_NanoTasks_libraryDescription = 2131821301;
    public static final int library_NanoTasks_libraryName = 2131821302;
    public static final int library_NanoTasks_libraryVersion = 2131821303;
    public static final int library_NanoTasks_libraryWebsite = 2131821304;
    public static final int library_NanoTasks_licenseId = 2131821305;
    public static final int library_NanoTasks_repositoryLink = 2131821306;
    public static final int library_NineOldAndroids_author = 2131821307;
    public static final int library_NineOldAndroids_authorWebsite = 2131821308;
    public static final int library_NineOldAndroids_classPath = 2131821309;
    public static final int library_NineOldAndroids_isOpenSource = 2131821310;
    public static final int library_NineOldAndroids_libraryDescription = 2131821311;
    public static final int library_NineOldAndroids_libraryName = 2131821312;
    public static final int library_NineOldAndroids_libraryVersion = 2131821313;
    public static final int library_NineOldAndroids_libraryWebsite = 2131821314;
    public static final int library_NineOldAndroids_licenseId = 2131821315;
    /**
     * owner and year appear only in some blocks, such as this one, OkHttp, Otto and Retrofit. Code
     * that reads them for every library must handle the libraries that lack them.
     */
    public static final int library_NineOldAndroids_owner = 2131821316;
    public static final int library_NineOldAndroids_repositoryLink = 2131821317;
    public static final int library_NineOldAndroids_year = 2131821318;
    /**
     * This block has no authorWebsite entry, so its ids step straight from author to classPath.
     */
    public static final int library_OkHttp_author = 2131821319;
    public static final int library_OkHttp_classPath = 2131821320;
    public static final int library_OkHttp_isOpenSource = 2131821321;
    public static final int library_OkHttp_libraryDescription = 2131821322;
    public static final int library_OkHttp_libraryName = 2131821323;
    public static final int library_OkHttp_libraryVersion = 2131821324;
    public static final int library_OkHttp_libraryWebsite = 2131821325;
    public static final int library_OkHttp_licenseId = 2131821326;
    public static final int library_OkHttp_owner = 2131821327;
    public static final int library_OkHttp_repositoryLink = 2131821328;
    public static final int library_OkHttp_year = 2131821329;
    public static final int library_Otto_author = 2131821330;
    public static final int library_Otto_authorWebsite = 2131821331;
    public static final int library_Otto_classPath = 2131821332;
    public static final int library_Otto_isOpenSource = 2131821333;
    public static final int library_Otto_libraryDescription = 2131821334;
    public static final int library_Otto_libraryName = 2131821335;
    public static final int library_Otto_libraryVersion = 2131821336;
    public static final int library_Otto_libraryWebsite = 2131821337;
    public static final int library_Otto_licenseId = 2131821338;
    public static final int library_Otto_owner = 2131821339;
    public static final int library_Otto_repositoryLink = 2131821340;
    public static final int library_Otto_year = 2131821341;
    public static final int library_PagerSlidingTabStrip_author = 2131821342;
    public static final int library_PagerSlidingTabStrip_classPath = 2131821343;
    public static final int library_PagerSlidingTabStrip_isOpenSource = 2131821344;
    public static final int library_PagerSlidingTabStrip_libraryDescription = 2131821345;
    public static final int library_PagerSlidingTabStrip_libraryName = 2131821346;
    public static final int library_PagerSlidingTabStrip_libraryVersion = 2131821347;
    public static final int library_PagerSlidingTabStrip_libraryWebsite = 2131821348;
    public static final int library_PagerSlidingTabStrip_licenseId = 2131821349;
    public static final int library_PagerSlidingTabStrip_owner = 2131821350;
    public static final int library_PagerSlidingTabStrip_repositoryLink = 2131821351;
    public static final int library_PagerSlidingTabStrip_year = 2131821352;
    public static final int library_Paper_author = 2131821353;
    public static final int library_Paper_authorWebsite = 2131821354;
    /**
     * This block has no classPath entry, so isOpenSource follows authorWebsite directly.
     */
    public static final int library_Paper_isOpenSource = 2131821355;
    public static final int library_Paper_libraryDescription = 2131821356;
    public static final int library_Paper_libraryName = 2131821357;
    public static final int library_Paper_libraryVersion = 2131821358;
    public static final int library_Paper_libraryWebsite = 2131821359;
    public static final int library_Paper_licenseId = 2131821360;
    public static final int library_Paper_repositoryLink = 2131821361;
    public static final int library_Paralloid_author = 2131821362;
    public static final int library_Paralloid_classPath = 2131821363;
    public static final int library_Paralloid_isOpenSource = 2131821364;
    public static final int library_Paralloid_libraryDescription = 2131821365;
    public static final int library_Paralloid_libraryName = 2131821366;
    public static final int library_Paralloid_libraryVersion = 2131821367;
    public static final int library_Paralloid_libraryWebsite = 2131821368;
    public static final int library_Paralloid_licenseId = 2131821369;
    public static final int library_Paralloid_owner = 2131821370;
    public static final int library_Paralloid_repositoryLink = 2131821371;
    public static final int library_Paralloid_year = 2131821372;
    public static final int library_Picasso_author = 2131821373;
    public static final int library_Picasso_classPath = 2131821374;
    public static final int library_Picasso_isOpenSource = 2131821375;
    public static final int library_Picasso_libraryDescription = 2131821376;
    public static final int library_Picasso_libraryName = 2131821377;
    public static final int library_Picasso_libraryVersion = 2131821378;
    public static final int library_Picasso_libraryWebsite = 2131821379;
    public static final int library_Picasso_licenseId = 2131821380;
    public static final int library_Picasso_owner = 2131821381;
    public static final int library_Picasso_repositoryLink = 2131821382;
    public static final int library_Picasso_year = 2131821383;
    public static final int library_ProcessPhoenix_author = 2131821384;
    public static final int library_ProcessPhoenix_authorWebsite = 2131821385;
    public static final int library_ProcessPhoenix_classPath = 2131821386;
    public static final int library_ProcessPhoenix_isOpenSource = 2131821387;
    public static final int library_ProcessPhoenix_libraryDescription = 2131821388;
    public static final int library_ProcessPhoenix_libraryName = 2131821389;
    public static final int library_ProcessPhoenix_libraryVersion = 2131821390;
    public static final int library_ProcessPhoenix_libraryWebsite = 2131821391;
    public static final int library_ProcessPhoenix_licenseId = 2131821392;
    public static final int library_ProcessPhoenix_repositoryLink = 2131821393;
    /**
     * Like Paper, this block has no classPath field.
     */
    public static final int library_QuickReturn_author = 2131821394;
    public static final int library_QuickReturn_authorWebsite = 2131821395;
    public static final int library_QuickReturn_isOpenSource = 2131821396;
    public static final int library_QuickReturn_libraryDescription = 2131821397;
    public static final int library_QuickReturn_libraryName = 2131821398;
    public static final int library_QuickReturn_libraryVersion = 2131821399;
    public static final int library_QuickReturn_libraryWebsite = 2131821400;
    public static final int library_QuickReturn_licenseId = 2131821401;
    public static final int library_QuickReturn_repositoryLink = 2131821402;
    public static final int library_RealmRecyclerView_author = 2131821403;
    public static final int library_RealmRecyclerView_authorWebsite = 2131821404;
    public static final int library_RealmRecyclerView_classPath = 2131821405;
    public static final int library_RealmRecyclerView_isOpenSource = 2131821406;
    public static final int library_RealmRecyclerView_libraryDescription = 2131821407;
    public static final int library_RealmRecyclerView_libraryName = 2131821408;
    public static final int library_RealmRecyclerView_libraryVersion = 2131821409;
    public static final int library_RealmRecyclerView_libraryWebsite = 2131821410;
    public static final int library_RealmRecyclerView_licenseId = 2131821411;
    public static final int library_RealmRecyclerView_repositoryLink = 2131821412;
    public static final int library_RealmSearchView_author = 2131821413;
    public static final int library_RealmSearchView_authorWebsite = 2131821414;
    public static final int library_RealmSearchView_classPath = 2131821415;
    public static final int library_RealmSearchView_isOpenSource = 2131821416;
    public static final int library_RealmSearchView_libraryDescription = 2131821417;
    public static final int library_RealmSearchView_libraryName = 2131821418;
    public static final int library_RealmSearchView_libraryVersion = 2131821419;
    public static final int library_RealmSearchView_libraryWebsite = 2131821420;
    public static final int library_RealmSearchView_licenseId = 2131821421;
    public static final int library_RealmSearchView_repositoryLink = 2131821422;
    public static final int library_Realm_author = 2131821423;
    public static final int library_Realm_authorWebsite = 2131821424;
    public static final int library_Realm_classPath = 2131821425;
    public static final int library_Realm_isOpenSource = 2131821426;
    public static final int library_Realm_libraryDescription = 2131821427;
    public static final int library_Realm_libraryName = 2131821428;
    public static final int library_Realm_libraryVersion = 2131821429;
    public static final int library_Realm_libraryWebsite = 2131821430;
    public static final int library_Realm_licenseId = 2131821431;
    public static final int library_Realm_repositoryLink = 2131821432;
    public static final int library_RecyclerRenderers_author = 2131821433;
    public static final int library_RecyclerRenderers_authorWebsite = 2131821434;
    public static final int library_RecyclerRenderers_classPath = 2131821435;
    public static final int library_RecyclerRenderers_isOpenSource = 2131821436;
    public static final int library_RecyclerRenderers_libraryDescription = 2131821437;
    public static final int library_RecyclerRenderers_libraryName = 2131821438;
    public static final int library_RecyclerRenderers_libraryVersion = 2131821439;
    public static final int library_RecyclerRenderers_libraryWebsite = 2131821440;
    public static final int library_RecyclerRenderers_licenseId = 2131821441;
    public static final int library_RecyclerRenderers_repositoryLink = 2131821442;
    public static final int library_Retrofit_author = 2131821443;
    public static final int library_Retrofit_classPath = 2131821444;
    public static final int library_Retrofit_isOpenSource = 2131821445;
    public static final int library_Retrofit_libraryDescription = 2131821446;
    public static final int library_Retrofit_libraryName = 2131821447;
    public static final int library_Retrofit_libraryVersion = 2131821448;
    public static final int library_Retrofit_libraryWebsite = 2131821449;
    public static final int library_Retrofit_licenseId = 2131821450;
    public static final int library_Retrofit_owner = 2131821451;
    public static final int library_Retrofit_repositoryLink = 2131821452;
    public static final int library_Retrofit_year = 2131821453;
    public static final int library_RxBinding_author = 2131821454;
    public static final int library_RxBinding_classPath = 2131821455;
    public static final int library_RxBinding_isOpenSource = 2131821456;
    public static final int library_RxBinding_libraryDescription = 2131821457;
    public static final int library_RxBinding_libraryName = 2131821458;
    public static final int library_RxBinding_libraryVersion = 2131821459;
    public static final int library_RxBinding_libraryWebsite = 2131821460;
    public static final int library_RxBinding_licenseId = 2131821461;
    public static final int library_RxBinding_owner = 2131821462;
    public static final int library_RxBinding_repositoryLink = 2131821463;
    public static final int library_RxBinding_year = 2131821464;
    public static final int library_ShowcaseView_author = 2131821465;
    public static final int library_ShowcaseView_authorWebsite = 2131821466;
    public static final int library_ShowcaseView_classPath = 2131821467;
    public static final int library_ShowcaseView_isOpenSource = 2131821468;
    public static final int library_ShowcaseView_libraryDescription = 2131821469;
    public static final int library_ShowcaseView_libraryName = 2131821470;
    public static final int library_ShowcaseView_libraryVersion = 2131821471;
    public static final int library_ShowcaseView_libraryWebsite = 2131821472;
    public static final int library_ShowcaseView_licenseId = 2131821473;
    public static final int library_ShowcaseView_owner = 2131821474;
    public static final int library_ShowcaseView_repositoryLink = 2131821475;
    public static final int library_ShowcaseView_year = 2131821476;
    public static final int library_SuperRecyclerView_author = 2131821477;
    public static final int library_SuperRecyclerView_authorWebsite = 2131821478;
    public static final int library_SuperRecyclerView_classPath = 2131821479;
    public static final int library_SuperRecyclerView_isOpenSource = 2131821480;
    public static final int library_SuperRecyclerView_libraryDescription = 2131821481;
    public static final int library_SuperRecyclerView_libraryName = 2131821482;
    public static final int library_SuperRecyclerView_libraryVersion = 2131821483;
    public static final int library_SuperRecyclerView_libraryWebsite = 2131821484;
    public static final int library_SuperRecyclerView_licenseId = 2131821485;
    public static final int library_SuperRecyclerView_repositoryLink = 2131821486;
    /**
     * This block has no classPath and no libraryVersion. Its ids run from licenseWebsite-free
     * libraryWebsite straight to licenseId, so code that shows a version for every library needs a
     * fallback here.
     */
    public static final int library_SupportLibrary_author = 2131821487;
    public static final int library_SupportLibrary_authorWebsite = 2131821488;
    public static final int library_SupportLibrary_isOpenSource = 2131821489;
    public static final int library_SupportLibrary_libraryDescription = 2131821490;
    public static final int library_SupportLibrary_libraryName = 2131821491;
    public static final int library_SupportLibrary_libraryWebsite = 2131821492;
    public static final int library_SupportLibrary_licenseId = 2131821493;
    public static final int library_SupportLibrary_owner = 2131821494;
    public static final int library_SupportLibrary_repositoryLink = 2131821495;
    public static final int library_SupportLibrary_year = 2131821496;
    public static final int library_Timber_author = 2131821497;
    public static final int library_Timber_classPath = 2131821498;
    public static final int library_Timber_isOpenSource = 2131821499;
    public static final int library_Timber_libraryDescription = 2131821500;
    public static final int library_Timber_libraryName = 2131821501;
    public static final int library_Timber_libraryVersion = 2131821502;
    public static final int library_Timber_libraryWebsite = 2131821503;
    public static final int library_Timber_licenseId = 2131821504;
    public static final int library_Timber_owner = 2131821505;
    public static final int library_Timber_repositoryLink = 2131821506;
    public static final int library_Timber_year = 2131821507;
    public static final int library_Unsplash_author = 2131821508;
    public static final int library_Unsplash_classPath = 2131821509;
    public static final int library_Unsplash_isOpenSource = 2131821510;
    public static final int library_Unsplash_libraryDescription = 2131821511;
    public static final int library_Unsplash_libraryName = 2131821512;
    public static final int library_Unsplash_libraryVersion = 2131821513;
    public static final int library_Unsplash_libraryWebsite = 2131821514;
    public static final int library_Unsplash_licenseId = 2131821515;
    public static final int library_Unsplash_owner = 2131821516;
    public static final int library_Unsplash_repositoryLink = 2131821517;
    public static final int library_Unsplash_year = 2131821518;
    /**
     * This block also lacks classPath, and its ids step from isOpenSource to libraryDescription as
     * in the other short blocks.
     */
    public static final int library_WilliamChart_author = 2131821519;
    public static final int library_WilliamChart_authorWebsite = 2131821520;
    public static final int library_WilliamChart_isOpenSource = 2131821521;
    public static final int library_WilliamChart_libraryDescription = 2131821522;
    public static final int library_WilliamChart_libraryName = 2131821523;
    public static final int library_WilliamChart_libraryVersion = 2131821524;
    public static final int library_WilliamChart_libraryWebsite = 2131821525;
    public static final int library_WilliamChart_licenseId = 2131821526;
    public static final int library_WilliamChart_repositoryLink = 2131821527;
    /**
     * Lower-case library names sort after all the upper-case ones, so their ids are higher than
     * every capitalised block above. Renaming a library by case alone moves it within this
     * ordering.
     */
    public static final int library_acra_author = 2131821528;
    public static final int library_acra_authorWebsite = 2131821529;
    public static final int library_acra_classPath = 2131821530;
    public static final int library_acra_isOpenSource = 2131821531;
    public static final int library_acra_libraryDescription = 2131821532;
    public static final int library_acra_libraryName = 2131821533;
    public static final int library_acra_libraryVersion = 2131821534;
    public static final int library_acra_libraryWebsite = 2131821535;
    public static final int library_acra_licenseId = 2131821536;
    public static final int library_acra_repositoryLink = 2131821537;
    public static final int library_ahbottomnavigation_author = 2131821538;
    public static final int library_ahbottomnavigation_authorWebsite = 2131821539;
    public static final int library_ahbottomnavigation_classPath = 2131821540;
    public static final int library_ahbottomnavigation_isOpenSource = 2131821541;
    public static final int library_ahbottomnavigation_libraryDescription = 2131821542;
    public static final int library_ahbottomnavigation_libraryName = 2131821543;
    public static final int library_ahbottomnavigation_libraryVersion = 2131821544;
    public static final int library_ahbottomnavigation_libraryWebsite = 2131821545;
    public static final int library_ahbottomnavigation_licenseId = 2131821546;
    public static final int library_ahbottomnavigation_repositoryLink = 2131821547;
    public static final int library_alexei_author = 2131821548;
    public static final int library_alexei_authorWebsite = 2131821549;
    public static final int library_alexei_classPath = 2131821550;
    public static final int library_alexei_isOpenSource = 2131821551;
    public static final int library_alexei_libraryDescription = 2131821552;
    public static final int library_alexei_libraryName = 2131821553;
    public static final int library_alexei_libraryVersion = 2131821554;
    public static final int library_alexei_libraryWebsite = 2131821555;
    public static final int library_alexei_licenseId = 2131821556;
    public static final int library_alexei_repositoryLink = 2131821557;
    /**
     * The library name stays as one lower-case token in the field name. Any lookup that builds the
     * name from parts must use exactly this spelling.
     */
    public static final int library_amulyakharetextdrawable_author = 2131821558;
    public static final int library_amulyakharetextdrawable_authorWebsite = 2131821559;
    public static final int library_amulyakharetextdrawable_classPath = 2131821560;
    public static final int library_amulyakharetextdrawable_isOpenSource = 2131821561;
    public static final int library_amulyakharetextdrawable_libraryDescription = 2131821562;
    public static final int library_amulyakharetextdrawable_libraryName = 2131821563;
    public static final int library_amulyakharetextdrawable_libraryVersion = 2131821564;
    public static final int library_amulyakharetextdrawable_libraryWebsite = 2131821565;
    public static final int library_amulyakharetextdrawable_licenseId = 2131821566;
    public static final int library_amulyakharetextdrawable_repositoryLink = 2131821567;
    public static final int library_androidBetterpickers_author = 2131821568;
    public static final int library_androidBetterpickers_authorWebsite = 2131821569;
    public static final int library_androidBetterpickers_classPath = 2131821570;
    public static final int library_androidBetterpickers_isOpenSource = 2131821571;
    public static final int library_androidBetterpickers_libraryDescription = 2131821572;
    public static final int library_androidBetterpickers_libraryName = 2131821573;
    public static final int library_androidBetterpickers_libraryVersion = 2131821574;
    public static final int library_androidBetterpickers_libraryWebsite = 2131821575;
    public static final int library_androidBetterpickers_licenseId = 2131821576;
    /**
     * owner sits between licenseId and repositoryLink here, the same order that the blocks using
     * owner follow elsewhere.
     */
    public static final int library_androidBetterpickers_owner = 2131821577;
    public static final int library_androidBetterpickers_repositoryLink = 2131821578;
    /**
     * These LoganSquare ids are lower than the MarkView ids on the first line, because
     * "LoganSquare" sorts before "MarkView". Only their position in the file differs from the
     * numeric order; the value, not the position, is what identifies the resource. This block
     * shows only the fields from libraryVersion onward.
     */
    public static final int library_LoganSquare_libraryVersion = 2131821261;
    public static final int library_LoganSquare_libraryWebsite = 2131821262;
    public static final int library_LoganSquare_licenseId = 2131821263;
    public static final int library_LoganSquare_owner = 2131821264;
    public static final int library_LoganSquare_repositoryLink = 2131821265;
    /**
     * This is the last id before library_MarkView_author, so the two sequences meet without a gap
     * or overlap.
     */
    public static final int library_LoganSquare_year = 2131821266;
}
