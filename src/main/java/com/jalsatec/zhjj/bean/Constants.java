/*
 * Holds app-wide shared values: a fixed pool of worker threads, one shared Random, key strings and
 * the server endpoints. Most endpoints are built from URL_BASE, which the zhjj.url.base system
 * property can override. Endpoints containing %d must be filled with String.format and an integer
 * id before use. The three directory fields are not final and stay null until assigned at runtime.
 */
package com.jalsatec.zhjj.bean;

import java.io.File;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 常量定义
 */
public class Constants {
    /**
     * At most ten tasks run at once; further submissions wait in the pool's queue.
     */
    public static final ExecutorService threadPool = Executors.newFixedThreadPool(10);

    public static final String YHXY = "https://gz.rescue-portal.example/protocol/rescuer-protocol.html";
    public static final String YSZC = "https://gz.rescue-portal.example/protocol/privacy.html";

    /**
     * Not final, so these can be set at runtime; they are null until then.
     */
    public static File APP_MAIN_DIR;
    public static File IMAGE_DIR;
    public static File PDF_DIR;


    public static final Random RANDOM = new Random();

    public static final String USER_PROTOCOL = "USER_PROTOCOL";

    /**
     * Read once when the class loads, so setting the property later changes neither this value nor
     * the URLs built from it.
     */
    public static final String URL_BASE = System.getProperty("zhjj.url.base", "https://www.rescue-center.example");
    public static final String URL_CHECK_UPGRADE = URL_BASE + "/gz/app/upgrade";

    public static final String URL_CHECK_IN = URL_BASE + "/gz/med/app/checkin/new";                     // 登录签到
    public static final String URL_BUILDING = URL_BASE + "/building/getInfo";
    public static final String URL_LOAD_USER_INFO = URL_BASE + "/gz/xlogin";                            // 加载用户信息
    /**
     * Fill %d with String.format, e.g. id 12 gives a URL ending in /gz/med/app/facilities/12.
     */
    public static final String URL_LOAD_FACILITY = URL_BASE + "/gz/med/app/facilities/%d";              // 加载权属信息
    public static final String URL_LOAD_FACILITY_USERS = URL_BASE + "/gz/med/app/users/facilities/%d";  // 加载权属用户信息
    public static final String URL_LOAD_SOS = URL_BASE + "/gz/med/app/sos";                             // 加载当前SOS信息
    public static final String URL_LOAD_SOS_DETAIL = URL_BASE + "/gz/med/app/sos/%d";                   // 加载SOS详情信息
    public static final String URL_RECEIVE_SOS = URL_BASE + "/gz/med/app/sos/ack";                       // 接警
    public static final String URL_TODOLIST_UPADTE = URL_BASE + "/gz/med/app/sos/tasks/complete";       // 更新todolist
    public static final String URL_CONTACTS = URL_BASE + "/oldUser/getContacts";                        // 加载通讯录
    public static final String URL_CHANGE_PASSWORD = URL_BASE + "/gw/site/users/changepwd";

    public static final String KEY_AUTH = "KEY_AUTH";

    public static final String URL_SOS_LIST = URL_BASE + "/sos/list";
    public static final String URL_SOS_PLAY = URL_BASE + "/sos/resource/getLiveSos";
    public static final String URL_SOS_LIVE = URL_BASE + "/sos/resource/getLiveChannel";
    public static final String URL_SOS_LIVE_FINISH = URL_BASE + "/sos/resource/finish";
    public static final String URL_SOS_RECEIVE_COUNT = URL_BASE + "/sos/receive/count";
    public static final String URL_SOS_RECEIVE = URL_BASE + "/sos/receive";

    /**
     * Not built from URL_BASE, so overriding zhjj.url.base leaves this address unchanged.
     */
    public static final String URL_WEB_SOCKET = "ws://192.168.191.2:9076/ohes/websocket";               // websocket链接地址


}
