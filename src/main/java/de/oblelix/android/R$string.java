/*
 * Holds only named int constants, one per string key, grouped by name prefix: per-library
 * attribution entries, license texts, and app labels and messages. No method reads or changes
 * them; each field is a value that can be passed wherever Android expects a string resource ID,
 * for example to Context.getString or Resources.getString, which return the text. The class has no
 * state or call order to respect. Declaration order does not follow numeric order, so neither
 * position nor value arithmetic can be used to find a neighbouring key.
 */
package de.oblelix.android;

/**
 * Every field is public static final int with a literal initializer, so each is a compile-time
 * constant: Java copies the value into any class that reads it, and such readers keep the old
 * number until they are recompiled. Being constants, they can also serve as case labels in a
 * switch.
 */
public final class R$string {
    /**
     * This group has ten keys (author, authorWebsite, classPath, isOpenSource, libraryDescription,
     * libraryName, libraryVersion, libraryWebsite, licenseId, repositoryLink), numbered 2131821267
     * to 2131821276 in steps of one. A lookup that builds the field name as text, such as
     * Resources.getIdentifier, must match the prefix, the case and the suffix exactly.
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
     * Same ten-key shape as the group above, continuing the numbering at 2131821277 right after
     * 2131821276 and ending at 2131821286.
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
    /**
     * Another ten-key group, 2131821287 to 2131821296. Its libraryName key is 2131821292, which is
     * the group start plus five, matching the sixth position in the shared key order.
     */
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
    /**
     * Ten keys again, 2131821297 to 2131821306, with the same suffixes and order as the groups
     * above.
     */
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
    /**
     * This group adds owner and year to the ten common keys, giving twelve (2131821307 to
     * 2131821318). Code that walks groups cannot assume one fixed set of suffixes per library.
     */
    public static final int library_NineOldAndroids_author = 2131821307;
    public static final int library_NineOldAndroids_authorWebsite = 2131821308;
    public static final int library_NineOldAndroids_classPath = 2131821309;
    public static final int library_NineOldAndroids_isOpenSource = 2131821310;
    public static final int library_NineOldAndroids_libraryDescription = 2131821311;
    public static final int library_NineOldAndroids_libraryName = 2131821312;
    public static final int library_NineOldAndroids_libraryVersion = 2131821313;
    public static final int library_NineOldAndroids_libraryWebsite = 2131821314;
    public static final int library_NineOldAndroids_licenseId = 2131821315;
    public static final int library_NineOldAndroids_owner = 2131821316;
    public static final int library_NineOldAndroids_repositoryLink = 2131821317;
    public static final int library_NineOldAndroids_year = 2131821318;
    /**
     * Eleven keys, 2131821319 to 2131821329. The group has owner and year but no authorWebsite
     * key, so a name-built lookup for that suffix finds nothing here.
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
    /**
     * Twelve keys with owner and year, 2131821330 to 2131821341, the same shape as the group
     * starting at 2131821307.
     */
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
    /**
     * Eleven keys with owner and year and no authorWebsite, 2131821342 to 2131821352, the same
     * shape as the group starting at 2131821319.
     */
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
    /**
     * Only nine keys, 2131821353 to 2131821361: this group has authorWebsite but no classPath,
     * owner or year, so its licenseId sits at 2131821360, the group start plus seven rather than
     * plus eight.
     */
    public static final int library_Paper_author = 2131821353;
    public static final int library_Paper_authorWebsite = 2131821354;
    public static final int library_Paper_isOpenSource = 2131821355;
    public static final int library_Paper_libraryDescription = 2131821356;
    public static final int library_Paper_libraryName = 2131821357;
    public static final int library_Paper_libraryVersion = 2131821358;
    public static final int library_Paper_libraryWebsite = 2131821359;
    public static final int library_Paper_licenseId = 2131821360;
    public static final int library_Paper_repositoryLink = 2131821361;
    /**
     * Eleven keys, 2131821362 to 2131821372, with owner and year and without authorWebsite.
     */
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
    /**
     * Eleven keys again, 2131821373 to 2131821383, with the same suffix set as the group above.
     */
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
    /**
     * Ten common keys, 2131821384 to 2131821393, with no owner or year.
     */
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
     * Nine keys, 2131821394 to 2131821402, with no classPath key, the same shape as the group
     * starting at 2131821353.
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
    /**
     * Ten common keys, 2131821403 to 2131821412.
     */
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
    /**
     * Ten common keys, 2131821413 to 2131821422. The shorter prefix declared next takes the higher
     * range 2131821423 to 2131821432, so the numbers do not follow prefix length or alphabetical
     * order.
     */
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
    /**
     * Ten common keys, 2131821423 to 2131821432.
     */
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
    /**
     * Ten common keys, 2131821433 to 2131821442.
     */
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
    /**
     * Eleven keys with owner and year and no authorWebsite, 2131821443 to 2131821453.
     */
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
    /**
     * Eleven keys of the same shape, 2131821454 to 2131821464.
     */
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
    /**
     * Twelve keys including authorWebsite, owner and year, 2131821465 to 2131821476.
     */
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
    /**
     * Ten common keys, 2131821477 to 2131821486.
     */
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
     * Ten keys, but not the common ten: there is no classPath or libraryVersion, and owner and
     * year are present instead (2131821487 to 2131821496). Code that always reads a version key
     * for each library gets no match for this prefix.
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
    /**
     * Eleven keys with owner and year and no authorWebsite, 2131821497 to 2131821507.
     */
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
    /**
     * Eleven keys of the same shape, 2131821508 to 2131821518.
     */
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
     * Nine keys with no classPath, 2131821519 to 2131821527. This is the last group whose prefix
     * starts with an upper-case letter in this run.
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
     * Lower-case prefixes start here and carry on the numbering at 2131821528, directly after
     * 2131821527, with ten common keys up to 2131821537.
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
    /**
     * Ten common keys, 2131821538 to 2131821547.
     */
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
    /**
     * Ten common keys, 2131821548 to 2131821557.
     */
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
     * Ten common keys, 2131821558 to 2131821567. The prefix here and the one at 2131823195 are
     * different names with separate IDs, so each must be looked up by its own full prefix.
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
    /**
     * Eleven keys, 2131821568 to 2131821578: owner is present but year is not, the only
     * combination of that kind in this class.
     */
    public static final int library_androidBetterpickers_author = 2131821568;
    public static final int library_androidBetterpickers_authorWebsite = 2131821569;
    public static final int library_androidBetterpickers_classPath = 2131821570;
    public static final int library_androidBetterpickers_isOpenSource = 2131821571;
    public static final int library_androidBetterpickers_libraryDescription = 2131821572;
    public static final int library_androidBetterpickers_libraryName = 2131821573;
    public static final int library_androidBetterpickers_libraryVersion = 2131821574;
    public static final int library_androidBetterpickers_libraryWebsite = 2131821575;
    public static final int library_androidBetterpickers_licenseId = 2131821576;
    public static final int library_androidBetterpickers_owner = 2131821577;
    public static final int library_androidBetterpickers_repositoryLink = 2131821578;
    /**
     * These six keys are declared last in the block but numbered lowest, 2131821261 to 2131821266,
     * just below the first group's 2131821267. Only libraryVersion through year appear for this
     * prefix, so there are no author, libraryName or description keys for it.
     */
    public static final int library_LoganSquare_libraryVersion = 2131821261;
    public static final int library_LoganSquare_libraryWebsite = 2131821262;
    public static final int library_LoganSquare_licenseId = 2131821263;
    public static final int library_LoganSquare_owner = 2131821264;
    public static final int library_LoganSquare_repositoryLink = 2131821265;
    public static final int library_LoganSquare_year = 2131821266;


  /**
   * The two upper-case names hold the smallest values in the class, 2131820544 and 2131820545.
   * Like every field here they are int keys, not the text itself, so the string must be fetched
   * through Resources before use.
   */
  public static final int APPLICATION_ID = 2131820544;

  public static final int APP_VERSION = 2131820545;

  /**
   * From here the values skip numbers: 2131820576 and 2131820577 are followed by 2131820579, so
   * adding one to a key does not reliably give the next declared key.
   */
  public static final int activate_devicepass = 2131820576;

  public static final int activate_network = 2131820577;

  public static final int activation_code_title = 2131820579;

  public static final int activation_success_message = 2131820580;

  /**
   * The key here (2131820582) is a separate entry from the one at 2131820544 despite the similar
   * meaning of the names; reading one in place of the other returns a different string.
   */
  public static final int appID = 2131820582;

  public static final int app_name = 2131820584;

  public static final int app_version_expired_message = 2131820586;

  public static final int attention = 2131820588;

  /**
   * Three consecutive keys, 2131820595 to 2131820597, all sharing the camera_auth prefix.
   */
  public static final int camera_auth_denied = 2131820595;

  public static final int camera_auth_usage_denied_warning = 2131820596;

  public static final int camera_auth_usage_info = 2131820597;

  /**
   * The delete-fail pair is 2131820613 and 2131820614 and the sign-fail title is 2131820616. The
   * sign-fail message, 2131820615, is declared at the end of the class, so the four keys are
   * contiguous in value but not in position.
   */
  public static final int comfort_tan_delete_fail_message = 2131820613;

  public static final int comfort_tan_delete_fail_title = 2131820614;

  public static final int comfort_tan_sign_fail_title = 2131820616;

  public static final int connection_not_possible = 2131820637;

  /**
   * Five csr_text keys in one unbroken run, 2131820639 to 2131820643.
   */
  public static final int csr_text_last_refresh = 2131820639;

  public static final int csr_text_state_complete = 2131820640;

  public static final int csr_text_state_normal = 2131820641;

  public static final int csr_text_state_ready = 2131820642;

  public static final int csr_text_state_refresh = 2131820643;

  /**
   * The text and url keys come in adjacent pairs here (2131820644 and 2131820645) and again for
   * imprint (2131820914 and 2131820915).
   */
  public static final int dataprotection_text = 2131820644;

  public static final int dataprotection_url = 2131820645;

  /**
   * The value jumps from 2131820645 to 2131820900, so other keys fall in between. Several of them
   * are declared near the end of the class, such as device_activation at 2131820885.
   */
  public static final int fingerprint_authentication_failed = 2131820900;

  public static final int getting_tan = 2131820905;

  public static final int ignore = 2131820913;

  public static final int imprint_text = 2131820914;

  public static final int imprint_url = 2131820915;

  public static final int information = 2131820916;

  public static final int invalid_ptan_url = 2131820920;

  /**
   * Typed int like the rest of the class, so it carries no true or false value of its own; the
   * result depends on the string it resolves to.
   */
  public static final int isTablet = 2131820921;

  public static final int keep_password = 2131820923;

  public static final int later = 2131820930;

  /**
   * A second run of lower-case library prefixes starts far above the first, at 2131823185 compared
   * with the first run's top of 2131821578. This group has ten common keys, ending at 2131823194.
   */
  public static final int library_tablayouthelper_author = 2131823185;

  public static final int library_tablayouthelper_authorWebsite = 2131823186;

  public static final int library_tablayouthelper_classPath = 2131823187;

  public static final int library_tablayouthelper_isOpenSource = 2131823188;

  public static final int library_tablayouthelper_libraryDescription = 2131823189;

  public static final int library_tablayouthelper_libraryName = 2131823190;

  public static final int library_tablayouthelper_libraryVersion = 2131823191;

  public static final int library_tablayouthelper_libraryWebsite = 2131823192;

  public static final int library_tablayouthelper_licenseId = 2131823193;

  public static final int library_tablayouthelper_repositoryLink = 2131823194;

  /**
   * Ten common keys, 2131823195 to 2131823204, under a prefix distinct from the longer one
   * numbered from 2131821558.
   */
  public static final int library_textdrawable_author = 2131823195;

  public static final int library_textdrawable_authorWebsite = 2131823196;

  public static final int library_textdrawable_classPath = 2131823197;

  public static final int library_textdrawable_isOpenSource = 2131823198;

  public static final int library_textdrawable_libraryDescription = 2131823199;

  public static final int library_textdrawable_libraryName = 2131823200;

  public static final int library_textdrawable_libraryVersion = 2131823201;

  public static final int library_textdrawable_libraryWebsite = 2131823202;

  public static final int library_textdrawable_licenseId = 2131823203;

  public static final int library_textdrawable_repositoryLink = 2131823204;

  /**
   * Ten common keys, 2131823205 to 2131823214.
   */
  public static final int library_useravatarspack_author = 2131823205;

  public static final int library_useravatarspack_authorWebsite = 2131823206;

  public static final int library_useravatarspack_classPath = 2131823207;

  public static final int library_useravatarspack_isOpenSource = 2131823208;

  public static final int library_useravatarspack_libraryDescription = 2131823209;

  public static final int library_useravatarspack_libraryName = 2131823210;

  public static final int library_useravatarspack_libraryVersion = 2131823211;

  public static final int library_useravatarspack_libraryWebsite = 2131823212;

  public static final int library_useravatarspack_licenseId = 2131823213;

  public static final int library_useravatarspack_repositoryLink = 2131823214;

  /**
   * Nine keys with no authorWebsite, 2131823215 to 2131823223. No owner or year keys are present
   * for this prefix.
   */
  public static final int library_volley_author = 2131823215;

  public static final int library_volley_classPath = 2131823216;

  public static final int library_volley_isOpenSource = 2131823217;

  public static final int library_volley_libraryDescription = 2131823218;

  public static final int library_volley_libraryName = 2131823219;

  public static final int library_volley_libraryVersion = 2131823220;

  public static final int library_volley_libraryWebsite = 2131823221;

  public static final int library_volley_licenseId = 2131823222;

  public static final int library_volley_repositoryLink = 2131823223;

  /**
   * This prefix extends the previous one by a suffix, yet it is a separate group with ten common
   * keys (2131823224 to 2131823233). A prefix match on the shorter name would also catch these
   * fields.
   */
  public static final int library_volleyplus_author = 2131823224;

  public static final int library_volleyplus_authorWebsite = 2131823225;

  public static final int library_volleyplus_classPath = 2131823226;

  public static final int library_volleyplus_isOpenSource = 2131823227;

  public static final int library_volleyplus_libraryDescription = 2131823228;

  public static final int library_volleyplus_libraryName = 2131823229;

  public static final int library_volleyplus_libraryVersion = 2131823230;

  public static final int library_volleyplus_libraryWebsite = 2131823231;

  public static final int library_volleyplus_licenseId = 2131823232;

  public static final int library_volleyplus_repositoryLink = 2131823233;

  /**
   * Twelve keys with owner and year, 2131823234 to 2131823245.
   */
  public static final int library_zbar_author = 2131823234;

  public static final int library_zbar_authorWebsite = 2131823235;

  public static final int library_zbar_classPath = 2131823236;

  public static final int library_zbar_isOpenSource = 2131823237;

  public static final int library_zbar_libraryDescription = 2131823238;

  public static final int library_zbar_libraryName = 2131823239;

  public static final int library_zbar_libraryVersion = 2131823240;

  public static final int library_zbar_libraryWebsite = 2131823241;

  public static final int library_zbar_licenseId = 2131823242;

  public static final int library_zbar_owner = 2131823243;

  public static final int library_zbar_repositoryLink = 2131823244;

  public static final int library_zbar_year = 2131823245;

  /**
   * Ten common keys, 2131823246 to 2131823255. They are unrelated by value to the license_zlib
   * group at 2131823322 to 2131823325, which shares part of the name.
   */
  public static final int library_zlib_author = 2131823246;

  public static final int library_zlib_authorWebsite = 2131823247;

  public static final int library_zlib_classPath = 2131823248;

  public static final int library_zlib_isOpenSource = 2131823249;

  public static final int library_zlib_libraryDescription = 2131823250;

  public static final int library_zlib_libraryName = 2131823251;

  public static final int library_zlib_libraryVersion = 2131823252;

  public static final int library_zlib_libraryWebsite = 2131823253;

  public static final int library_zlib_licenseId = 2131823254;

  public static final int library_zlib_repositoryLink = 2131823255;

  /**
   * Twelve keys with owner and year, 2131823256 to 2131823267, closing the library_ run.
   */
  public static final int library_zxing_author = 2131823256;

  public static final int library_zxing_authorWebsite = 2131823257;

  public static final int library_zxing_classPath = 2131823258;

  public static final int library_zxing_isOpenSource = 2131823259;

  public static final int library_zxing_libraryDescription = 2131823260;

  public static final int library_zxing_libraryName = 2131823261;

  public static final int library_zxing_libraryVersion = 2131823262;

  public static final int library_zxing_libraryWebsite = 2131823263;

  public static final int library_zxing_licenseId = 2131823264;

  public static final int library_zxing_owner = 2131823265;

  public static final int library_zxing_repositoryLink = 2131823266;

  public static final int library_zxing_year = 2131823267;

  /**
   * Three license keys under the libray_ prefix, 2131823268 to 2131823270. A name-built lookup has
   * to use this prefix exactly as declared, because the library_ form does not reach them.
   */
  public static final int libray_paymill_licenseContent = 2131823268;

  public static final int libray_paymill_licenseLink = 2131823269;

  public static final int libray_paymill_licenseVersion = 2131823270;

  /**
   * This prefix has a single key, licenseContent at 2131823271, with no link or version keys
   * beside it.
   */
  public static final int libray_sugarorm_licenseContent = 2131823271;

  /**
   * License groups start here with four keys each, in the order licenseDescription, licenseName,
   * licenseShortDescription, licenseWebsite; this one spans 2131823272 to 2131823275. Code can
   * join a library's licenseId text to one of these prefixes only by name.
   */
  public static final int license_Apache_2_0_licenseDescription = 2131823272;

  public static final int license_Apache_2_0_licenseName = 2131823273;

  public static final int license_Apache_2_0_licenseShortDescription = 2131823274;

  public static final int license_Apache_2_0_licenseWebsite = 2131823275;

  /**
   * Four license keys, 2131823276 to 2131823279.
   */
  public static final int license_SIL_OFL_1_1_licenseDescription = 2131823276;

  public static final int license_SIL_OFL_1_1_licenseName = 2131823277;

  public static final int license_SIL_OFL_1_1_licenseShortDescription = 2131823278;

  public static final int license_SIL_OFL_1_1_licenseWebsite = 2131823279;

  /**
   * Two four-key groups follow back to back, 2131823280 to 2131823283 and 2131823284 to
   * 2131823287, differing only in the digit inside the prefix.
   */
  public static final int license_bsd_2_licenseDescription = 2131823280;

  public static final int license_bsd_2_licenseName = 2131823281;

  public static final int license_bsd_2_licenseShortDescription = 2131823282;

  public static final int license_bsd_2_licenseWebsite = 2131823283;

  public static final int license_bsd_3_licenseDescription = 2131823284;

  public static final int license_bsd_3_licenseName = 2131823285;

  public static final int license_bsd_3_licenseShortDescription = 2131823286;

  public static final int license_bsd_3_licenseWebsite = 2131823287;

  /**
   * Three four-key groups in a row: 2131823288 to 2131823291, 2131823292 to 2131823295 and
   * 2131823296 to 2131823299.
   */
  public static final int license_cc0_10_licenseDescription = 2131823288;

  public static final int license_cc0_10_licenseName = 2131823289;

  public static final int license_cc0_10_licenseShortDescription = 2131823290;

  public static final int license_cc0_10_licenseWebsite = 2131823291;

  public static final int license_cc30_licenseDescription = 2131823292;

  public static final int license_cc30_licenseName = 2131823293;

  public static final int license_cc30_licenseShortDescription = 2131823294;

  public static final int license_cc30_licenseWebsite = 2131823295;

  public static final int license_cc40_licenseDescription = 2131823296;

  public static final int license_cc40_licenseName = 2131823297;

  public static final int license_cc40_licenseShortDescription = 2131823298;

  public static final int license_cc40_licenseWebsite = 2131823299;

  /**
   * These two keys (2131823300 and 2131823301) share the license_ prefix but are not a four-key
   * license group. A scan over every license_ name would pick them up along with the license
   * texts.
   */
  public static final int license_info_activity_summary = 2131823300;

  public static final int license_info_activity_title = 2131823301;

  /**
   * Two four-key groups, 2131823302 to 2131823305 and 2131823306 to 2131823309.
   */
  public static final int license_lgpl_2_1_licenseDescription = 2131823302;

  public static final int license_lgpl_2_1_licenseName = 2131823303;

  public static final int license_lgpl_2_1_licenseShortDescription = 2131823304;

  public static final int license_lgpl_2_1_licenseWebsite = 2131823305;

  public static final int license_lgpl_3_0_licenseDescription = 2131823306;

  public static final int license_lgpl_3_0_licenseName = 2131823307;

  public static final int license_lgpl_3_0_licenseShortDescription = 2131823308;

  public static final int license_lgpl_3_0_licenseWebsite = 2131823309;

  /**
   * The next two four-key groups, 2131823310 to 2131823313 and 2131823318 to 2131823321, have the
   * same suffix layout as the others; between them is one more group at 2131823314 to 2131823317.
   */
  public static final int license_mark_simonson_studio_licenseDescription = 2131823310;

  public static final int license_mark_simonson_studio_licenseName = 2131823311;

  public static final int license_mark_simonson_studio_licenseShortDescription = 2131823312;

  public static final int license_mark_simonson_studio_licenseWebsite = 2131823313;

  public static final int license_mit_licenseDescription = 2131823314;

  public static final int license_mit_licenseName = 2131823315;

  public static final int license_mit_licenseShortDescription = 2131823316;

  public static final int license_mit_licenseWebsite = 2131823317;

  public static final int license_susumu_yata_licenseDescription = 2131823318;

  public static final int license_susumu_yata_licenseName = 2131823319;

  public static final int license_susumu_yata_licenseShortDescription = 2131823320;

  public static final int license_susumu_yata_licenseWebsite = 2131823321;

  /**
   * The last four-key license group, 2131823322 to 2131823325.
   */
  public static final int license_zlib_licenseDescription = 2131823322;

  public static final int license_zlib_licenseName = 2131823323;

  public static final int license_zlib_licenseShortDescription = 2131823324;

  public static final int license_zlib_licenseWebsite = 2131823325;

  /**
   * Three font keys, spread out by value: light at 2131823326, regular at 2131823409 and semi-bold
   * at 2131823418.
   */
  public static final int light_fonts = 2131823326;

  public static final int login_webfiliale_title = 2131823327;

  /**
   * The end key (2131823328) is numbered one below the start key (2131823329), the reverse of the
   * usual start-then-end order.
   */
  public static final int material_slider_range_end = 2131823328;

  public static final int material_slider_range_start = 2131823329;

  /**
   * The added message is 2131823330; the removed message, declared much later, is the next value,
   * 2131823331.
   */
  public static final int message_device_pass_added = 2131823330;

  /**
   * Thirty-five mtrl_ keys follow with no gaps, 2131823332 to 2131823366, declared in the same
   * order as their values.
   */
  public static final int mtrl_badge_numberless_content_description = 2131823332;

  public static final int mtrl_chip_close_icon_content_description = 2131823333;

  public static final int mtrl_exceed_max_badge_number_content_description = 2131823334;

  public static final int mtrl_exceed_max_badge_number_suffix = 2131823335;

  public static final int mtrl_picker_a11y_next_month = 2131823336;

  public static final int mtrl_picker_a11y_prev_month = 2131823337;

  public static final int mtrl_picker_announce_current_selection = 2131823338;

  public static final int mtrl_picker_cancel = 2131823339;

  public static final int mtrl_picker_confirm = 2131823340;

  public static final int mtrl_picker_date_header_selected = 2131823341;

  public static final int mtrl_picker_date_header_title = 2131823342;

  public static final int mtrl_picker_date_header_unselected = 2131823343;

  public static final int mtrl_picker_day_of_week_column_header = 2131823344;

  public static final int mtrl_picker_invalid_format = 2131823345;

  public static final int mtrl_picker_invalid_format_example = 2131823346;

  public static final int mtrl_picker_invalid_format_use = 2131823347;

  public static final int mtrl_picker_invalid_range = 2131823348;

  public static final int mtrl_picker_navigate_to_year_description = 2131823349;

  public static final int mtrl_picker_out_of_range = 2131823350;

  public static final int mtrl_picker_range_header_only_end_selected = 2131823351;

  public static final int mtrl_picker_range_header_only_start_selected = 2131823352;

  public static final int mtrl_picker_range_header_selected = 2131823353;

  public static final int mtrl_picker_range_header_title = 2131823354;

  public static final int mtrl_picker_range_header_unselected = 2131823355;

  public static final int mtrl_picker_save = 2131823356;

  public static final int mtrl_picker_text_input_date_hint = 2131823357;

  public static final int mtrl_picker_text_input_date_range_end_hint = 2131823358;

  public static final int mtrl_picker_text_input_date_range_start_hint = 2131823359;

  public static final int mtrl_picker_text_input_day_abbr = 2131823360;

  public static final int mtrl_picker_text_input_month_abbr = 2131823361;

  public static final int mtrl_picker_text_input_year_abbr = 2131823362;

  public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131823363;

  public static final int mtrl_picker_toggle_to_day_selection = 2131823364;

  public static final int mtrl_picker_toggle_to_text_input_mode = 2131823365;

  public static final int mtrl_picker_toggle_to_year_selection = 2131823366;

  /**
   * Five no_ keys form the run 2131823367 to 2131823371, but two of them (2131823368 and
   * 2131823370) are declared further down.
   */
  public static final int no = 2131823367;

  public static final int no_ptan_qrcode = 2131823369;

  public static final int no_tan_available_action_bar = 2131823371;

  /**
   * Followed by a gap: 2131823372 here, and the next value declared below is 2131823379.
   */
  public static final int ok_button = 2131823372;

  /**
   * The password keys 2131823376 to 2131823380 are declared apart; only this one, 2131823379, sits
   * here, and passcreate_title at 2131823374 comes later too.
   */
  public static final int password_toggle_content_description = 2131823379;

  /**
   * Four path_password keys in one run, 2131823381 to 2131823384.
   */
  public static final int path_password_eye = 2131823381;

  public static final int path_password_eye_mask_strike_through = 2131823382;

  public static final int path_password_eye_mask_visible = 2131823383;

  public static final int path_password_strike_through = 2131823384;

  /**
   * Three pincreate keys, 2131823385 to 2131823387. The pinrequest keys continue from 2131823389
   * with one number skipped.
   */
  public static final int pincreate_hint_confirm_password = 2131823385;

  public static final int pincreate_hint_password = 2131823386;

  public static final int pincreate_next_text = 2131823387;

  public static final int pinrequest_btn_activate_device_pass = 2131823389;

  public static final int pinrequest_hint_password = 2131823390;

  public static final int pinrequest_next_text = 2131823391;

  public static final int pinrequest_text = 2131823392;

  public static final int pinrequest_title = 2131823393;

  /**
   * Four variant keys with values 2131823401 to 2131823404, so variant n equals 2131823400 plus n
   * (variant 3 is 2131823403). Computing a key from n ties the code to this exact numbering,
   * whereas naming the field does not.
   */
  public static final int qr_code_detection_variant_1 = 2131823401;

  public static final int qr_code_detection_variant_2 = 2131823402;

  public static final int qr_code_detection_variant_3 = 2131823403;

  public static final int qr_code_detection_variant_4 = 2131823404;

  /**
   * The scan key is 2131823405; the two qr_scann_settings keys declared later take the next
   * values, summary at 2131823406 and title at 2131823407.
   */
  public static final int qr_code_scan = 2131823405;

  public static final int regular_fonts = 2131823409;

  /**
   * The three keys here and the scan_qr_code key declared near the end fill 2131823411 to
   * 2131823414, with reset_device first.
   */
  public static final int reset_device = 2131823411;

  public static final int same_device_activation_code_text = 2131823412;

  public static final int scan_qr_code_text = 2131823414;

  public static final int search_menu_title = 2131823415;

  public static final int semi_bold_fonts = 2131823418;

  /**
   * The server-error key (2131823420) and service_unknown_response, declared later (2131823421),
   * are adjacent by value.
   */
  public static final int service_server_error = 2131823420;

  public static final int show_license_info_tag = 2131823427;

  public static final int status_bar_notification_info_overflow = 2131823437;

  public static final int summary_collapsed_preference_list = 2131823438;

  /**
   * The two tan_mini label keys are 2131823440 and 2131823441; the plain tan key, declared later,
   * is 2131823439.
   */
  public static final int tan_mini_end_label_text = 2131823440;

  public static final int tan_mini_label_text = 2131823441;

  /**
   * Login titles skip one value: 2131823443 and then 2131823445 for the text key.
   */
  public static final int title_fingerprint = 2131823442;

  public static final int title_login_app = 2131823443;

  public static final int title_login_app_text = 2131823445;

  public static final int try_again = 2131823447;

  public static final int use_devicepass = 2131823449;

  public static final int use_password = 2131823450;

  /**
   * The off and on keys are adjacent, off at 2131823451 and on at 2131823452.
   */
  public static final int v7_preference_off = 2131823451;

  public static final int v7_preference_on = 2131823452;

  public static final int version = 2131823453;

  /**
   * wrong_password is 2131823454, and its title, declared further down, is 2131823455; yes follows
   * at 2131823457.
   */
  public static final int wrong_password = 2131823454;

  public static final int yes = 2131823457;

  /**
   * The device_ keys here and further down take values between 2131820885 and 2131820890, filling
   * part of the gap after the fingerprint key.
   */
  public static final int device_activation = 2131820885;

  public static final int device_init = 2131820888;

  public static final int device_on_error_message = 2131820889;

  public static final int wrong_password_title = 2131823455;

  public static final int scan_qr_code = 2131823413;

  public static final int no_network_title = 2131823368;

  public static final int service_unknown_response = 2131823421;

  public static final int password_empty = 2131823376;

  /**
   * Three key_ entries, declared with exchange after generation but numbered exchange 2131820924,
   * generation 2131820925, invalid 2131820926; the keystore title is 2131820928.
   */
  public static final int key_generation = 2131820925;

  public static final int key_exchange = 2131820924;

  public static final int key_invalid = 2131820926;

  public static final int device_auth_aborted_title = 2131820887;

  /**
   * At 2131820891, one above device_unknown_status_error's 2131820890, though the two are declared
   * far apart.
   */
  public static final int error_code = 2131820891;

  public static final int keystore_generation_error_title = 2131820928;

  public static final int tan = 2131823439;

  public static final int no_tan_available = 2131823370;

  /**
   * The pptan keys are 2131823394 for the deleted message and 2131823396 and 2131823397 for the
   * unavailable text and title, so the title ranks above the text by value.
   */
  public static final int pptan_device_deleted_message = 2131823394;

  public static final int settings = 2131823424;

  public static final int unknown_order = 2131823448;

  /**
   * The session title is 2131823423 and the description, declared later, is 2131823422.
   */
  public static final int session_tan_title = 2131823423;

  /**
   * The init keys run from 2131820917 to 2131820919, with the unprotected title at 2131820919
   * declared before its message at 2131820918.
   */
  public static final int init_error_message = 2131820917;

  public static final int pptan_service_unavailable_title = 2131823397;

  public static final int pptan_service_unavailable_text = 2131823396;

  public static final int init_status_key_unprotected_title = 2131820919;

  public static final int init_status_key_unprotected_message = 2131820918;

  /**
   * The comfort order and action keys take 2131820606, 2131820607, 2131820609 and 2131820610, so
   * rejected is the highest of the four even though it is declared first.
   */
  public static final int comfort_order_rejected = 2131820610;

  /**
   * Stands alone at 2131823408, between the qr_scann_settings title (2131823407) and regular_fonts
   * (2131823409).
   */
  public static final int rate_app_message = 2131823408;

  public static final int passcreate_title = 2131823374;

  public static final int password_request = 2131823378;

  public static final int passwords_not_equal = 2131823380;

  public static final int password_min_length = 2131823377;

  public static final int comfort_order_approved = 2131820609;

  public static final int message_device_pass_removed = 2131823331;

  public static final int qr_scann_settings_summary = 2131823406;

  public static final int session_tan_description = 2131823422;

  public static final int qr_scann_settings_title = 2131823407;

  /**
   * Nine stamp_order_data keys cover 2131823428 to 2131823436 in full, but are declared out of
   * value order, for example iban (2131823435) before account_number (2131823428).
   */
  public static final int stamp_order_data_iban = 2131823435;

  public static final int stamp_order_data_account_number = 2131823428;

  public static final int stamp_order_data_amount = 2131823429;

  public static final int stamp_order_data_checksum_account_number = 2131823431;

  public static final int stamp_order_data_num_payments = 2131823436;

  public static final int stamp_order_data_created = 2131823434;

  public static final int stamp_order_data_checksum_bank_code = 2131823433;

  public static final int stamp_order_data_checksum_amount = 2131823432;

  public static final int stamp_order_data_bankcode = 2131823430;

  /**
   * Text is 2131823399 and title is 2131823400, adjacent values declared text first.
   */
  public static final int ptanconfig_decryption_error_text = 2131823399;

  public static final int ptanconfig_decryption_error_title = 2131823400;

  /**
   * At 2131820890, the highest device_ key, right below error_code at 2131820891.
   */
  public static final int device_unknown_status_error = 2131820890;

  /**
   * abort is 2131820606 and approve is 2131820607; together with the order keys above they cover
   * 2131820606 to 2131820610 except 2131820608.
   */
  public static final int comfort_abort = 2131820606;

  public static final int comfort_approve = 2131820607;

  /**
   * At 2131820615 this key sits between the delete-fail title (2131820614) and the sign-fail title
   * (2131820616), so the comfort_tan keys form one unbroken run from 2131820613 to 2131820616.
   */
  public static final int comfort_tan_sign_fail_message = 2131820615;
}
