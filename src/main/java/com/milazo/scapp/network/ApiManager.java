/*
 * Builds the app's REST calls and reports each reply through a callback. Most public methods fill
 * a parameter map, a list or a path-parameter map, then pass it to one of the createCommand
 * builders. Each builder copies the shared header map, picks a host from a ServerType and joins
 * two ExtPath segments into the api path. A RestFulTask with a BaseRestFulParser for
 * ResponseResult then runs the command. The list and generic helpers wrap the caller's callback so
 * they can unpack the business payload first. refreshZhicheTokenInSync instead sends its command
 * synchronously and returns the raw body. The single instance comes from getInstance, and the
 * static page sizes drive the paging.
 */
package com.milazo.scapp.network;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.milazo.scapp.model.APIV2.ChatHisMsg;
import com.milazo.scapp.model.APIV2.SCComment;
import com.milazo.scapp.model.APIV2.SCHotInfo;
import com.milazo.scapp.model.APIV2.SCJierInfo;
import com.milazo.scapp.model.APIV2.SCJierStatus;
import com.milazo.scapp.model.APIV2.SCNewsV2;
import com.milazo.scapp.model.BusinessAddressList;
import com.milazo.scapp.model.BusinessNews;
import com.milazo.scapp.model.BusinessOrderList;
import com.milazo.scapp.model.BusinessShopBanner;
import com.milazo.scapp.model.BusinessShopGoods;
import com.milazo.scapp.model.FollowsOrFans;
import com.milazo.scapp.model.NFComments;
import com.milazo.scapp.model.NFFavourites;
import com.milazo.scapp.model.SCAddressInfo;
import com.milazo.scapp.model.SCGoodsInfo;
import com.milazo.scapp.model.SCNews;
import com.milazo.scapp.model.SCOrderListInfo;
import com.milazo.scapp.model.SCShopBannerInfo;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.model.UploadImage;
import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.util.AppInfoUtil;
import com.milazo.scapp.util.FileUtils;
import com.milazo.scapp.util.ErrorHandler;
import com.milazo.scapp.util.PasswordEncryptUtil;
import com.milazo.scapp.util.LogUtil2;
import com.peltelix.network.http.HttpClientRequest;
import com.peltelix.network.http.HttpResponse;
import com.peltelix.network.http.cmd.IHttpCommand;
import com.peltelix.network.http.cmd.restful.RestFulCommand;
import com.peltelix.network.http.cmd.restful.RestFulCommandV2;
import com.peltelix.network.http.task.HttpConnectCallback;
import com.peltelix.network.http.task.parse.RestFulHttpResponseParse;
import com.peltelix.network.parse.parse.json.JsonParseHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络接口相关的方法，均在此处
 */

public class ApiManager<T> implements Api {
    // 数据属性配置
    private static final String CONTENT_TYPE = "multipart/form-data";
    /**
     * PREFIX, LINE_END and BOUNDARY are multipart delimiters. BOUNDARY is the same text that
     * requestV2ImagesUpload writes into the Content-Type header, so any multipart body built
     * against it has to use exactly this string.
     */
    static final String PREFIX = "--";
    static final String LINE_END = "\r\n";
    public static final String BOUNDARY = "------------0x0x0x0x0x0x0x0x";

    // 获取列表数据页面尺寸
    public static int kPageSize = 10;
    // 聊天加载数据时的页面尺寸
    public static int kPageSize_Chat = 20;

    // 商城的数据配置参数
    public final int CATEGORY = 0;  // 分类
    /**
     * CHANNEL is sent as "channel" by addChannelPagesize, taskShop, shopBanner,
     * shoppingCartEditor, shoppingCartList and addOrder. Changing it moves all of these requests
     * to another channel at once.
     */
    public final int CHANNEL = 3;   // 渠道
    public final int PURCHASE_METHOD = 0; // 购买方式
    public final int GOODS_TYPE = 4;    // 商品类型
    public final int BUY_WAY = 0;
    public final int PAYMENT_TYPE = 3;
    /**
     * CHANNELS is a comma-separated string that orderList sends as "channels". shoppingCartList
     * writes the same "2,3" literal instead of reading this field, so changing the field leaves
     * the cart list request untouched.
     */
    public final String CHANNELS = "2,3";

    /**
     * 收藏文章操作类型
     */
    public static final int ACTION_ADD = 0;
    /**
     * These values select both the path and the connect type in focusNewsArticle. Only ACTION_DEL
     * switches to the delete path with connect type 4. Any other value, ACTION_ADD included, keeps
     * the add path with connect type 1.
     */
    public static final int ACTION_DEL = 1;

    /**
     * 关注类型
     */
    public static final int FOCUS_TYPE_ZAN = 1;
    /**
     * Plain int codes that callers can pass as focus types.
     */
    public static final int FOCUS_TYPE_LIKE = 2;

    /**
     * Holds the single instance. volatile makes the fully built object visible to threads that
     * read the field outside the lock in getInstance.
     */
    private static volatile ApiManager apiManager;
    /**
     * Header map shared by every builder. configdefaultHeader overwrites both of its entries
     * before each command copies the map. A command therefore always carries the User-Agent and
     * token current at build time, and no value from an earlier call lingers under those keys.
     */
    private Map<String, String> mapHeader = new HashMap<>();    // 配置Header数据

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private ApiManager() {
    }

    /**
     * Double-checked locking. The unlocked null test skips the lock once the instance exists. The
     * second test inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static ApiManager getInstance() {
        if (apiManager == null) {
            synchronized (ApiManager.class) {
                if (apiManager == null) {
                    apiManager = new ApiManager();
                }
            }
        }
        return apiManager;
    }

    /**
     * Reads the stream to its end in 1 KB chunks and returns the bytes as a string decoded with
     * the platform default charset, through ByteArrayOutputStream.toString. The input stream is
     * closed here, so callers must not reuse it. If read throws, both close calls are skipped and
     * the exception propagates to the caller.
     */
    public static String readFromStream(InputStream stream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int read;
        while ((read = stream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, read);
        }
        stream.close();
        String result = outputStream.toString();
        outputStream.close();
        return result;
    }

    /**
     * 部分接口要求传递channel 和 pageSize字段
     */
    private void addChannelPagesize(Map<String, Object> params) {
        // A null map is left alone, so a caller that passes null sends no paging fields. pageSize
        // takes the current value of kPageSize, 10 unless it has been changed.
        if (params != null) {
            params.put("channel", CHANNEL);
            params.put("category", CATEGORY);
            params.put("pageSize", kPageSize);
        }
    }

    // 页数为0时，默认请求第一页
    private void addPageNo(Map<String, Object> params, int pageNo) {
        if (params != null) {
            // Zero is mapped to 1 so that a caller counting from page 0 gets the first page. For
            // example, pageNo 0 sends 1 and pageNo 3 sends 3. Negative numbers pass through
            // unchanged.
            params.put("pageNo", pageNo == 0 ? 1 : pageNo);
        }
    }

    /**
     * 提供默认的header数据
     *
     */
    private void configdefaultHeader() {
        // User-Agent is the system http.agent property with an app-specific suffix appended. Both
        // parts are read again on every build.
        mapHeader.put("User-Agent", System.getProperty("http.agent") + AppInfoUtil.getUserAgentSuffix(SCApplication.getSharedApp()));
        // The token is read from SCUserManager on every build. A refreshed token therefore reaches
        // the very next command without any reset in this class.
        mapHeader.put("Authorization", SCUserManager.getInstance().getZhicheToken());
    }

    // 常规的请求
    private RestFulCommand createCommand(SCAPIPathUtil.ServerType serverType, List<SCAPIPathUtil.ExtPath> extPaths, int connectType, Map<String, Object> params) {
        // Plain command for map parameters. The other builders below repeat the same header, host
        // and api steps. They differ only in the command class and in how parameters are attached.
        RestFulCommand command = new RestFulCommand();

        // Must run before the copy loop so the loop sees fresh values. Copying first would send
        // whatever token the previous call stored.
        configdefaultHeader();
        for (String key : mapHeader.keySet()) {
            command.setRequestPropery(key, mapHeader.get(key));
        }
        // Every builder sets a JSON content type. requestV2ImagesUpload later removes it from the
        // upload command and sets multipart instead.
        command.setRequestPropery("Content-Type", "application/json");

        String host = SCAPIPathUtil.getServerPathWithType(serverType);
        command.setDomain(host);
        command.setConnectType(connectType);
        // getExtPathWithTypes turns the ExtPath list into the api path. Callers in this class
        // always pass exactly two segments.
        String api = SCAPIPathUtil.getExtPathWithTypes(extPaths);
        command.setApi(api);
        String logInfo = "createCommand API full path ->: " + host + api;

        if (params != null) {
            logInfo += " params ->:";
            for (String key : params.keySet()) {
                Object value = params.get(key);
                // An ArrayList value is split, so setValue runs once per element under the same
                // key. For example, a list ["a","b"] under "skus" becomes two setValue calls, both
                // with "skus". A list built by Arrays.asList is not a java.util.ArrayList, so it
                // goes through as a single value.
                if (value instanceof ArrayList) {
                    // ArrayList类型的参数逐个设置
                    ArrayList list = (ArrayList) value;
                    for (Object o : list) {
                        command.setValue(key, o);
                    }
                } else {
                    command.setValue(key, value);
                }

                // Only a key spelled exactly "password" is masked as *** in the log line. The real
                // value still goes into the command.
                Object logValue = "password".equals(key) ? "***" : value;
                logInfo += "," + key + " = " + logValue;
            }
        }

        logInfo += "\n RequestPropery ->:" + command.getRequestPropery().keySet();
        // Logs at error level under TAG_Network with the full URL and all parameters, so every
        // request built here shows up in the log.
        LogUtil2.e("TAG_Network", logInfo + "\n");

        return command;
    }

    /**
     * List类型的请求参数
     */
    private RestFulCommand createCommand2(SCAPIPathUtil.ServerType serverType, List<SCAPIPathUtil.ExtPath> extPaths, int connectType, List<Map<String, Object>> listParams) {
        // Builder for a JSON list body. The whole list is attached once under the key "key"
        // instead of being spread into separate fields.
        RestFulCommand command = new RestFulCommand();

        configdefaultHeader();
        for (String key : mapHeader.keySet()) {
            command.setRequestPropery(key, mapHeader.get(key));
        }
        command.setRequestPropery("Content-Type", "application/json");

        String host = SCAPIPathUtil.getServerPathWithType(serverType);
        command.setDomain(host);
        command.setConnectType(connectType);
        String api = SCAPIPathUtil.getExtPathWithTypes(extPaths);
        command.setApi(api);
        String logInfo = "createCommand2 API full path ->: " + host + api;

        if (listParams != null) {
            // A null listParams leaves the command with no parameters at all.
            command.setValue("key", listParams);
            logInfo += " params ->:" + listParams;
        }

        logInfo += "\n RequestPropery ->:" + command.getRequestPropery().keySet();
        LogUtil2.e("TAG_Network", logInfo + "\n");
        return command;
    }

    /**
     * 商城的请求
     */
    private RestFulCommand createCommand3(SCAPIPathUtil.ServerType serverType, List<SCAPIPathUtil.ExtPath> extPaths, int connectType,
                                          Map<String, Object> params) {
        // Same steps as createCommand, but it builds a ShopRestfulCommand and attaches values as
        // they are. An ArrayList stays one value here instead of being split per element.
        RestFulCommand command = new ShopRestfulCommand();

        configdefaultHeader();
        for (String key : mapHeader.keySet()) {
            command.setRequestPropery(key, mapHeader.get(key));
        }
        command.setRequestPropery("Content-Type", "application/json");

        String host = SCAPIPathUtil.getServerPathWithType(serverType);
        command.setDomain(host);
        command.setConnectType(connectType);
        String api = SCAPIPathUtil.getExtPathWithTypes(extPaths);
        command.setApi(api);
        String logInfo = "createCommand3 API full path ->: " + host + api;
        if (params != null) {
            logInfo += "\n params ->:";
            for (String key : params.keySet()) {
                Object value = params.get(key);

                command.setValue(key, value);
                logInfo += "," + key + " = " + value;
            }
        }

        logInfo += "\n RequestPropery ->:" + command.getRequestPropery().keySet();
        LogUtil2.e("TAG_Network", logInfo + "\n");
        return command;
    }

    private RestFulCommand createCommand4(SCAPIPathUtil.ServerType serverType, List<SCAPIPathUtil.ExtPath> extPaths, int connectType, List<Map<String, Object>> listParams) {
        // Shop counterpart of createCommand2: a ShopRestfulCommand with the list attached under
        // "key". Only taskPoint reaches it, through paramsType 4.
        RestFulCommand command = new ShopRestfulCommand();

        configdefaultHeader();
        for (String key : mapHeader.keySet()) {
            command.setRequestPropery(key, mapHeader.get(key));
        }
        command.setRequestPropery("Content-Type", "application/json");

        String host = SCAPIPathUtil.getServerPathWithType(serverType);
        command.setDomain(host);
        command.setConnectType(connectType);
        String api = SCAPIPathUtil.getExtPathWithTypes(extPaths);
        command.setApi(api);
        String logInfo = "createCommand4 API full path ->: " + host + api;

        if (listParams != null) {
            command.setValue("key", listParams);
            logInfo += " params ->:" + listParams;
        }

        logInfo += "\n RequestPropery ->:" + command.getRequestPropery().keySet();
        LogUtil2.e("TAG_Network", logInfo + "\n");
        return command;
    }

    /**
     * Takes a list of ids and attaches it under "key" on a plain RestFulCommand. task_list_long is
     * the only caller.
     */
    private RestFulCommand createCommand5(SCAPIPathUtil.ServerType serverType, List<SCAPIPathUtil.ExtPath> extPaths, int connectType, List<Long> listParams) {
        RestFulCommand command = new RestFulCommand();

        configdefaultHeader();
        for (String key : mapHeader.keySet()) {
            command.setRequestPropery(key, mapHeader.get(key));
        }
        command.setRequestPropery("Content-Type", "application/json");

        String host = SCAPIPathUtil.getServerPathWithType(serverType);
        command.setDomain(host);
        command.setConnectType(connectType);
        String api = SCAPIPathUtil.getExtPathWithTypes(extPaths);
        command.setApi(api);
        String logInfo = "createCommand2 API full path ->: " + host + api;

        if (listParams != null) {
            command.setValue("key", listParams);
            logInfo += " params ->:" + listParams;
        }

        logInfo += "\n RequestPropery ->:" + command.getRequestPropery().keySet();
        LogUtil2.e("TAG_Network", logInfo + "\n");
        return command;
    }

    /**
     * V2 请求的command
     */
    private RestFulCommandV2 createCommandV2(SCAPIPathUtil.ServerType serverType, List<SCAPIPathUtil.ExtPath> extPaths, int connectType, Map<String, Object> params) {
        // V2 builder with the same header, host and path steps, but on a RestFulCommandV2. Each
        // map entry becomes one value. The taskV2 helpers add lists afterwards through the
        // key-less setValue.
        RestFulCommandV2 command = new RestFulCommandV2();

        configdefaultHeader();
        for (String key : mapHeader.keySet()) {
            command.setRequestPropery(key, mapHeader.get(key));
        }
        command.setRequestPropery("Content-Type", "application/json");

        String host = SCAPIPathUtil.getServerPathWithType(serverType);
        command.setDomain(host);
        command.setConnectType(connectType);
        String api = SCAPIPathUtil.getExtPathWithTypes(extPaths);
        command.setApi(api);
        String logInfo = "createCommand API full path ->: " + host + api;
        if (params != null) {
            logInfo += " params ->:";
            for (String key : params.keySet()) {
                Object value = params.get(key);

                command.setValue(key, value);
                logInfo += "," + key + " = " + value;
            }
        }

        logInfo += "\n RequestPropery ->:" + command.getRequestPropery().keySet();
        LogUtil2.e("TAG_Network", logInfo + "\n");
        return command;
    }

    /**
     * 创建文件上传command
     */
    private UploadFilesCommand createUploadFilesCommand(Context context, SCAPIPathUtil.ServerType serverType, List<SCAPIPathUtil.ExtPath> extPaths, int connectType) {
        // Builds the command for multipart uploads. It gets the JSON Content-Type like the other
        // commands, which requestV2ImagesUpload then replaces. No parameters are attached here
        // because the images are set on the command separately.
        UploadFilesCommand command = new UploadFilesCommand(context);

        configdefaultHeader();
        for (String key : mapHeader.keySet()) {
            command.setRequestPropery(key, mapHeader.get(key));
        }
        command.setRequestPropery("Content-Type", "application/json");

        String host = SCAPIPathUtil.getServerPathWithType(serverType);
        command.setDomain(host);
        command.setConnectType(connectType);
        String api = SCAPIPathUtil.getExtPathWithTypes(extPaths);
        command.setApi(api);
        String logInfo = "createCommand API full path ->: " + host + api;

        logInfo += "\n RequestPropery ->:" + command.getRequestPropery().keySet();
        LogUtil2.e("TAG_Network", logInfo + "\n");
        return command;
    }

    /**
     * Generic sender for ResponseResult calls. paramsType picks the builder: 1 sends the map
     * through createCommand, 2 sends the list through createCommand2, and 3 sends the map through
     * the shop command. Path parameters are added after the command is built. A RestFulTask then
     * runs the command with a BaseRestFulParser for ResponseResult and reports to callback.
     */
    private void task(Context context, SCAPIPathUtil.ExtPath extPath1, SCAPIPathUtil.ExtPath extPath2, SCAPIPathUtil.ServerType serverType, int connectType, Map<String, Object> params, List<Map<String, Object>> listParams, Map<String, String> mapPathParams, HttpResponseResultCallback callback, int paramsType) {
        List<SCAPIPathUtil.ExtPath> extPaths = Arrays.asList(extPath1, extPath2);
        RestFulCommand command = null;

        switch (paramsType) {
            case 1: {
                // map
                command = createCommand(serverType, extPaths, connectType, params);
                break;
            }
            case 2: {
                // list
                command = createCommand2(serverType, extPaths, connectType, listParams);
                break;
            }
            case 3: {
                // shop
                command = createCommand3(serverType, extPaths, connectType, params);
                break;
            }
        }

        // Each entry goes in through setPathParmeters, separate from the body or query values.
        // addressDelete and orderDelete, for example, send their ids only this way.
        if (mapPathParams != null) {
            for (String key : mapPathParams.keySet()) {
                String value = mapPathParams.get(key);
                command.setPathParmeters(key, value);
            }
        }

        // The parser and the result class both name ResponseResult. The callback therefore gets
        // one parsed envelope from which code, message and the business payload are read.
        RestFulTask<IHttpCommand, ResponseResult> task = new RestFulTask<>(context);
        task.setHttpConnectCallback(callback);
        BaseRestFulParser parser = new BaseRestFulParser(ResponseResult.class);
        task.setHttpResponseParse(parser);
        task.setResultClass(ResponseResult.class);
        task.startTask(command);
    }

    /**
     * Entry point for the points server. When needPageSize is true and params is not null,
     * per_page is added as kPageSize. The call then goes to the overload below with
     * ServerTypePoint.
     */
    private void taskPoint(Context context, SCAPIPathUtil.ExtPath extPath1, SCAPIPathUtil.ExtPath extPath2, int connectType, Map<String, Object> params, List<Map<String, Object>> listParams, Map<String, String> mapPathParams, boolean containPageSize, boolean needPageSize, HttpResponseResultCallbackPoint callback, int paramsType) {
        if (params != null && needPageSize) {
            params.put("per_page", kPageSize);
        }
        // The host is fixed to ServerTypePoint here, so points calls cannot choose another server
        // through this overload.
        taskPoint(context, extPath1, extPath2, SCAPIPathUtil.ServerType.ServerTypePoint, connectType, params, listParams, mapPathParams, callback, paramsType);
    }

    /**
     * Same flow as task, but it uses a RestFulTaskPoint and a HttpResponseResultCallbackPoint. It
     * also accepts paramsType 4, which builds the shop command with a list body.
     */
    private void taskPoint(Context context, SCAPIPathUtil.ExtPath extPath1, SCAPIPathUtil.ExtPath extPath2, SCAPIPathUtil.ServerType serverType, int connectType, Map<String, Object> params, List<Map<String, Object>> listParams, Map<String, String> mapPathParams, HttpResponseResultCallbackPoint callback, int paramsType) {
        List<SCAPIPathUtil.ExtPath> extPaths = Arrays.asList(extPath1, extPath2);

        RestFulCommand command = null;
        switch (paramsType) {
            case 1: {
                // map
                command = createCommand(serverType, extPaths, connectType, params);
                break;
            }
            case 2: {
                // list
                command = createCommand2(serverType, extPaths, connectType, listParams);
                break;
            }
            case 3: {
                // shop
                command = createCommand3(serverType, extPaths, connectType, params);
                break;
            }
            case 4: {
                command = createCommand4(serverType, extPaths, connectType, listParams);
                break;
            }
        }

        if (mapPathParams != null) {
            for (String key : mapPathParams.keySet()) {
                String value = mapPathParams.get(key);
                command.setPathParmeters(key, value);
            }
        }

        RestFulTaskPoint<IHttpCommand, ResponseResult> task = new RestFulTaskPoint<>(context);
        task.setHttpConnectCallback(callback);
        BaseRestFulParser parser = new BaseRestFulParser(ResponseResult.class);
        task.setHttpResponseParse(parser);
        task.setResultClass(ResponseResult.class);
        task.startTask(command);
    }

    /**
     * @param paramsType 1：params是map  2：params是list 3：params是map，使用商城的command
     */
    private void taskShop(Context context, SCAPIPathUtil.ExtPath extPath1, SCAPIPathUtil.ExtPath extPath2, int connectType, Map<String, Object> params, List<Map<String, Object>> listParams, Map<String, String> mapPathParams, boolean containPageSize, boolean needPageSize, HttpResponseResultCallback callback, int paramsType) {
        // Entry point for shop calls. containPageSize adds channel and category, and needPageSize
        // adds pageSize, but only when params is not null. The call then goes to ServerTypeApp
        // through task. A request whose data sits only in mapPathParams therefore gets none of
        // these fields.
        if (params != null) {
            if (containPageSize) {
                // These puts replace any channel or category the caller already set. The callers
                // here set the same constants, so the values do not change.
                params.put("channel", CHANNEL);
                params.put("category", CATEGORY);
            }

            if (needPageSize) {
                // This replaces any pageSize the caller already put into the map.
                params.put("pageSize", kPageSize);
            }
        }
        // Every shop call goes to ServerTypeApp. The server type is not a parameter of this
        // method.
        task(context, extPath1, extPath2, SCAPIPathUtil.ServerType.ServerTypeApp, connectType, params, listParams, mapPathParams, callback, paramsType);
    }

    /**
     * V2请求，返回Generic类型的
     */
    private <T> void taskV2GetGenericT(Context context, SCAPIPathUtil.ServerType serverType, List<SCAPIPathUtil.ExtPath> extPaths, int connectType, Map<String, Object> params, List<Map<String, Object>> listParams, Map<String, String> mapPathParams, final Class<T> cls, final HttpConnectCallback<T> callback) {
        // Wraps the caller's typed callback in a ResponseResult callback. The envelope is fetched
        // through taskV2GetResponseResult. Its business value is then parsed into cls and handed
        // on with the code and message.
        taskV2GetResponseResult(context, serverType, extPaths, connectType, params, listParams, mapPathParams, new HttpResponseResultCallback() {

            @Override
            public void onConnectFinishParserResult(ResponseResult result) {

                super.onConnectFinishParserResult(result);

                int code = result.getCode();
                String message = result.getMessage();
                // A 500 code keeps the code but swaps the server's message for
                // ErrorHandler.serviceErrorMessage, so the caller sees that fixed text instead.
                if (code == 500) {
                    message = ErrorHandler.serviceErrorMessage;
                }

                T t = null;
                // On a success code the payload is parsed with getBusinessValue. If parsing
                // throws, the error is only printed and the callback still gets the success code
                // with a null value. Callers therefore have to cope with success and null data
                // together.
                if (ErrorHandler.isSuccessCode(code)) {
                    try {
                        t = result.getBusinessValue(cls);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (!ErrorHandler.isSuccessCode(code)) {
                            t = null;
                        }

                        if (callback != null) {
                            callback.onConnectFinish(code, message, t);
                        }
                    }
                } else if (callback != null) {
                    // On a failure code the callback gets the code and message with a null value,
                    // and nothing is parsed.
                    callback.onConnectFinish(code, message, t);
                }
            }
        });
    }

    /**
     * V2请求，返回ResponseResult类型的
     */
    private void taskV2GetResponseResult(Context context, SCAPIPathUtil.ServerType serverType, List<SCAPIPathUtil.ExtPath> extPaths, int connectType, Map<String, Object> params, List<Map<String, Object>> listParams, Map<String, String> mapPathParams, HttpResponseResultCallback listener) {
        // The map goes in through createCommandV2. listParams and path parameters are added to the
        // same command afterwards, so one request can carry all three.
        RestFulCommandV2 command = createCommandV2(serverType, extPaths, connectType, params);

        if (listParams != null) {
            // The list is added through the key-less setValue of RestFulCommandV2, unlike
            // createCommand2, which files it under "key". Every caller in this class passes null
            // here.
            command.setValue(listParams);
            LogUtil2.e("TAG_Network", "setlistParams ->:" + listParams.toString());
        }

        if (mapPathParams != null) {
            for (String key : mapPathParams.keySet()) {
                String value = mapPathParams.get(key);
                command.setPathParmeters(key, value);

                LogUtil2.e("TAG_Network", "setPathParmeters ->:" + key + "=" + mapPathParams.get(key));
            }
        }

        RestFulTask<IHttpCommand, ResponseResult> task = new RestFulTask<>(context);
        task.setHttpConnectCallback(listener);
        BaseRestFulParser parser = new BaseRestFulParser(ResponseResult.class);
        task.setHttpResponseParse(parser);
        task.setResultClass(ResponseResult.class);
        task.startTask(command);
    }

    /**
     * V2请求，返回List类型的
     */
    private <T> void taskV2List(Context context, SCAPIPathUtil.ServerType serverType, List<SCAPIPathUtil.ExtPath> extPaths, int connectType, Map<String, Object> params, List<Map<String, Object>> listParams, Map<String, String> mapPathParams, final Class<T> cls, final String jsonKey, final HttpConnectCallback<List<T>> callback) {
        // Builds and sends the request itself instead of reusing taskV2GetResponseResult. It then
        // unpacks the JSON array stored under jsonKey in the business payload into a List of cls.
        RestFulCommandV2 command = createCommandV2(serverType, extPaths, connectType, params);
        if (listParams != null) {
            command.setValue(listParams);
            LogUtil2.e("TAG_Network", "setlistParams ->:" + listParams.toString());
        }

        if (mapPathParams != null) {
            for (String key : mapPathParams.keySet()) {
                String value = mapPathParams.get(key);
                command.setPathParmeters(key, value);

                LogUtil2.e("TAG_Network", "setPathParmeters ->:" + key + "=" + mapPathParams.get(key));
            }
        }

        RestFulTask<IHttpCommand, ResponseResult> task = new RestFulTask<>(context);
        task.setHttpConnectCallback(new HttpResponseResultCallback() {

            @Override
            public void onConnectFinishParserResult(ResponseResult result) {

                super.onConnectFinishParserResult(result);

                int code = result.getCode();
                String message = result.getMessage();

                // Three outcomes reach the callback. A failure code gives null. A success code
                // with a parse exception gives the empty list created below. A success that parses
                // gives whatever getBusinessArray returns.
                List<T> list = null;
                if (ErrorHandler.isSuccessCode(code)) {
                    list = new ArrayList<>();
                    try {
                        // jsonKey picks the array inside the payload. taskV2ListInResult always
                        // passes "result".
                        list = result.getBusinessArray(cls, jsonKey);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (!ErrorHandler.isSuccessCode(code)) {
                            // 出错清除解析出的数据，确保不显示脏数据
                            list.clear();
                        }

                        if (callback != null) {
                            callback.onConnectFinish(code, message, list);
                        }
                    }
                } else if (callback != null) {
                    callback.onConnectFinish(code, message, list);
                }
            }
        });
        BaseRestFulParser parser = new BaseRestFulParser(ResponseResult.class);
        task.setHttpResponseParse(parser);
        task.setResultClass(ResponseResult.class);
        task.startTask(command);
    }

    /**
     * V2请求，返回List类型的，key值为result
     */
    private <T> void taskV2ListInResult(Context context, SCAPIPathUtil.ServerType serverType, List<SCAPIPathUtil.ExtPath> extPaths, int connectType, Map<String, Object> params, List<Map<String, Object>> listParams, Map<String, String> mapPathParams, final Class<T> cls, final HttpConnectCallback<List<T>> callback) {
        // Fixes the array key to "result" for endpoints whose list sits under that key.
        taskV2List(context, serverType, extPaths, connectType, params, listParams, mapPathParams, cls, "result", callback);
    }

    private <T> void taskV2ListMilazoAppInResult(Context context, SCAPIPathUtil.ExtPath extPath, int connectType, Map<String, Object> params, Map<String, String> mapPathParams, final Class<T> cls, final HttpConnectCallback<List<T>> callback) {
        // Every MilazoApp call puts ExtPathMilazoApp in front of its own sub-path. Callers
        // pass only the second segment.
        SCAPIPathUtil.ExtPath extPath1 = SCAPIPathUtil.ExtPath.ExtPathMilazoApp;
        List<SCAPIPathUtil.ExtPath> extPaths = Arrays.asList(extPath1, extPath);

        // listParams is fixed to null, so MilazoApp list calls carry only map and path parameters.
        taskV2ListInResult(context, SCAPIPathUtil.ServerType.ServerTypeApp, extPaths, connectType, params, null, mapPathParams, cls, callback);
    }

    /**
     * 通过泛型的方式，解析指定api的返回数据
     */
    private <T> void taskV2MilazoAppGenericT(Context context, SCAPIPathUtil.ExtPath extPath, int connectType, Map<String, Object> params, Map<String, String> mapPathParams, final Class<T> cls, final HttpConnectCallback<T> callback) {
        // Uses the same ExtPathMilazoApp prefix as the list helper, but parses the payload as a
        // single cls object through taskV2GetGenericT. For example, requestV2NewDetail passes
        // ExtSubPathArticleDetail and SCNewsV2.
        SCAPIPathUtil.ExtPath extPath1 = SCAPIPathUtil.ExtPath.ExtPathMilazoApp;
        List<SCAPIPathUtil.ExtPath> extPaths = Arrays.asList(extPath1, extPath);
        taskV2GetGenericT(context, SCAPIPathUtil.ServerType.ServerTypeApp, extPaths, connectType, params, null, mapPathParams, cls, callback);
    }

    /**
     * Prefixed call that hands the raw ResponseResult to the caller, for endpoints where only the
     * code and message are read.
     */
    private void taskV2MilazoAppResponseResult(Context context, SCAPIPathUtil.ExtPath extPath, int connectType, Map<String, Object> params, Map<String, String> mapPathParams, final HttpResponseResultCallback callback) {
        SCAPIPathUtil.ExtPath extPath1 = SCAPIPathUtil.ExtPath.ExtPathMilazoApp;
        List<SCAPIPathUtil.ExtPath> extPaths = Arrays.asList(extPath1, extPath);
        taskV2GetResponseResult(context, SCAPIPathUtil.ServerType.ServerTypeApp, extPaths, connectType, params, null, mapPathParams, callback);
    }

    /**
     * 请求参数类型是List<Long>的方法
     */
    private void task_list_long(Context context, SCAPIPathUtil.ExtPath extPath1, SCAPIPathUtil.ExtPath extPath2, SCAPIPathUtil.ServerType serverType,
                                int connectType, Map<String, Object> params, List<Long> listParams,
                                Map<String, String> mapPathParams, HttpResponseResultCallback callback) {
        List<SCAPIPathUtil.ExtPath> extPaths = Arrays.asList(extPath1, extPath2);
        // The id list becomes the body under "key" through createCommand5. For example,
        // requestNotiy_comments_read sends a one-element list holding the comment id.
        RestFulCommand command = createCommand5(serverType, extPaths, connectType, listParams);

        if (mapPathParams != null) {
            for (String key : mapPathParams.keySet()) {
                String value = mapPathParams.get(key);
                command.setPathParmeters(key, value);
            }
        }

        RestFulTask<IHttpCommand, ResponseResult> task = new RestFulTask<>(context);
        task.setHttpConnectCallback(callback);
        BaseRestFulParser parser = new BaseRestFulParser(ResponseResult.class);
        task.setHttpResponseParse(parser);
        task.setResultClass(ResponseResult.class);
        task.startTask(command);
    }

    @Override
    public void addressAdd(Context context, SCAddressInfo scAddressInfo, boolean isUpdate, HttpResponseResultCallback callback) {
        // Builds the address body field by field from SCAddressInfo. The same map serves both
        // adding and updating an address.
        Map<String, Object> map = new HashMap<>();
        map.put("area", scAddressInfo.getArea());
        map.put("areaId", scAddressInfo.getAreaId());
        map.put("city", scAddressInfo.getCity());
        map.put("cityId", scAddressInfo.getCityId());
        map.put("deliveryAddress", scAddressInfo.getDeliveryAddress());
        map.put("isDefault", scAddressInfo.getIsDefault());
        map.put("province", scAddressInfo.getProvince());
        map.put("provinceId", scAddressInfo.getProvinceId());
        map.put("recieverName", scAddressInfo.getRecieverName());
        map.put("recieverPhone", scAddressInfo.getRecieverPhone());
        map.put("tags", scAddressInfo.getTags());

        // A new address uses connect type 1. An update switches to connect type 2 and also sends
        // "id", so "id" is present only when isUpdate is true.
        int type = 1;
        if (isUpdate) {
            map.put("id", scAddressInfo.getAddressId());
            type = 2;
        }

        // Both page flags are false, so no channel, category or pageSize is added to the address
        // body.
        taskShop(context, SCAPIPathUtil.ExtPath.ExtPathUserCenter, SCAPIPathUtil.ExtPath.ExtPathAddress, type, map, null, null, false, false, callback, 1);
    }

    @Override
    public void addressAll(Context context, HttpResponseResultCallback callback) {
        // No parameters and no page flags, so the request carries only the headers and the path.
        taskShop(context, SCAPIPathUtil.ExtPath.ExtPathUserCenter, SCAPIPathUtil.ExtPath.ExtPathAddressAll, 0, null, null, null, false, false, callback, 1);
    }

    @Override
    public void addressList(Context context, HttpConnectCallback<List<SCAddressInfo>> callback) {
        Map<String, Object> map = new HashMap<>();

        List<SCAPIPathUtil.ExtPath> extPaths = Arrays.asList(SCAPIPathUtil.ExtPath.ExtPathUserCenter, SCAPIPathUtil.ExtPath.ExtPathAddress);
        // Built and sent directly instead of through taskShop, because the reply needs its own
        // unpacking into SCAddressInfo objects.
        RestFulCommand command = createCommand(SCAPIPathUtil.ServerType.ServerTypeApp, extPaths, 0, map);

        RestFulTask<IHttpCommand, ResponseResult> task = new RestFulTask<>(context);
        task.setHttpConnectCallback(new HttpResponseResultCallback() {

            @Override
            public void onConnectFinishParserResult(ResponseResult result) {
                super.onConnectFinishParserResult(result);

                int code = result.getCode();
                String message = result.getMessage();
                List<SCAddressInfo> list = null;
                if (ErrorHandler.isSuccessCode(code)) {
                    list = new ArrayList<>();
                    try {
                        // The payload is wrapped as the value of a "result" key before it is
                        // parsed into BusinessAddressList. For example, a payload [a,b] becomes
                        // {"result":[a,b]}.
                        String jsonObject = "{\"result\":" + result.getBusinessObj() + "}";
                        JsonParseHelper jsonParseHelper = new JsonParseHelper();
                        BusinessAddressList businessAddressList = jsonParseHelper.doParse(jsonObject, BusinessAddressList.class);
                        list = businessAddressList.getList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (!ErrorHandler.isSuccessCode(code)) {
                            // 出错清除解析出的数据，确保不显示脏数据
                            list.clear();
                        }

                        if (callback != null) {
                            callback.onConnectFinish(code, message, list);
                        }
                    }
                } else if (callback != null) {
                    callback.onConnectFinish(code, message, list);
                }
            }
        });
        BaseRestFulParser parser = new BaseRestFulParser(ResponseResult.class);
        task.setHttpResponseParse(parser);
        task.setResultClass(ResponseResult.class);
        task.startTask(command);
    }

    @Override
    public void addressDelete(Context context, String id, HttpResponseResultCallback callback) {
        // The id travels only as the addressId path parameter, and the body params stay null.
        Map<String, String> map = new HashMap<>();
        map.put("addressId", id);

        taskShop(context, SCAPIPathUtil.ExtPath.ExtPathUserCenter, SCAPIPathUtil.ExtPath.ExtPathAddressDelete, 3, null, null, map, false, false, callback, 1);
    }

    @Override
    public void feedbackRequest(Context context, String contactWay, String content, String phone, HttpConnectCallback<String> callback) {
        Map<String, Object> map = new HashMap<>();
        // Each field is sent only when it is non-empty, so blank inputs are left out instead of
        // being sent as empty strings. The phone goes under the key "accounts".
        if (!TextUtils.isEmpty(contactWay)) {
            map.put("contactWay", contactWay);
        }

        if (!TextUtils.isEmpty(content)) {
            map.put("content", content);
        }

        if (!TextUtils.isEmpty(phone)) {
            map.put("accounts", phone);
        }

        List<SCAPIPathUtil.ExtPath> extPaths = Arrays.asList(SCAPIPathUtil.ExtPath.ExtPathInformation, SCAPIPathUtil.ExtPath.ExtPathFeedback);
        RestFulCommand command = createCommand(SCAPIPathUtil.ServerType.ServerTypeApp, extPaths, 1, map);

        // Set up with String as the result class instead of ResponseResult, so the callback is
        // typed to a String result.
        RestFulTask<IHttpCommand, String> task = new RestFulTask<>(context);
        task.setHttpConnectCallback(callback);
        BaseRestFulParser parser = new BaseRestFulParser(String.class);
        task.setHttpResponseParse(parser);
        task.setResultClass(String.class);
        task.startTask(command);
    }

    /**
     * 收藏或取消收藏资讯文章
     */
    @Override
    public void focusNewsArticle(Context context, int type, int action, String livenessId, HttpResponseResultCallback callback) {
        // An empty or null id returns at once without calling callback, so in that case the caller
        // never gets a completion.
        if (TextUtils.isEmpty(livenessId)) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("livenessId", livenessId);

        SCAPIPathUtil.ExtPath extPath = SCAPIPathUtil.ExtPath.ExtPathFavoriteNewsAdd;
        int connectType = 1;
        // Removal switches both the path and the connect type: 1 on the add path becomes 4 on the
        // delete path.
        if (action == ACTION_DEL) {
            extPath = SCAPIPathUtil.ExtPath.ExtPathFavoriteNewsDel;
            connectType = 4;
        }

        List<SCAPIPathUtil.ExtPath> extPaths = Arrays.asList(SCAPIPathUtil.ExtPath.ExtPathInformation, extPath);
        RestFulCommand command = createCommand(SCAPIPathUtil.ServerType.ServerTypeApp, extPaths, connectType, map);
        RestFulTask<IHttpCommand, ResponseResult> task = new RestFulTask<>(context);
        task.setHttpConnectCallback(callback);
        BaseRestFulParser parser = new BaseRestFulParser(ResponseResult.class);
        task.setHttpResponseParse(parser);
        task.setResultClass(ResponseResult.class);
        task.startTask(command);
    }

    /**
     * 获取验证码
     */
    @Override
    public void getAuthCode(Context context, String phone, HttpResponseResultCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);

        List<SCAPIPathUtil.ExtPath> extPaths = Arrays.asList(SCAPIPathUtil.ExtPath.ExtPathUserCenter, SCAPIPathUtil.ExtPath.ExtPathSmsCode);
        RestFulCommand command = createCommand(SCAPIPathUtil.ServerType.ServerTypeApp, extPaths, 1, map);

        RestFulTask<IHttpCommand, ResponseResult> task = new RestFulTask<>(context);
        task.setHttpConnectCallback(callback);
        BaseRestFulParser parser = new BaseRestFulParser(ResponseResult.class);
        task.setHttpResponseParse(parser);
        task.setResultClass(ResponseResult.class);
        task.startTask(command);
    }

    @Override
    public void getLoginUserInfo(Context context, HttpResponseResultCallback callback) {
        List<SCAPIPathUtil.ExtPath> extPaths = Arrays.asList(SCAPIPathUtil.ExtPath.ExtPathUserCenter, SCAPIPathUtil.ExtPath.ExtPathUserInfo);
        // No parameters are sent. Apart from the path, the request carries only the default
        // headers, including the Authorization token.
        RestFulCommand command = createCommand(SCAPIPathUtil.ServerType.ServerTypeApp, extPaths, 0, null);
        RestFulTask<IHttpCommand, ResponseResult> task = new RestFulTask<>(context);
        task.setHttpConnectCallback(callback);
        BaseRestFulParser parser = new BaseRestFulParser(ResponseResult.class);
        task.setHttpResponseParse(parser);
        task.setResultClass(ResponseResult.class);
        task.startTask(command);
    }

    /**
     * 获取资讯帖子的关注状态
     */
    @Override
    public void getNewsArticleFocusStatus(Context context, String articleId, HttpResponseResultCallback callback) {
        List<SCAPIPathUtil.ExtPath> extPaths = Arrays.asList(SCAPIPathUtil.ExtPath.ExtPathInformation, SCAPIPathUtil.ExtPath.ExtPathNewsFocusStatusInfo);
        RestFulCommand command = createCommand(SCAPIPathUtil.ServerType.ServerTypeApp, extPaths, 0, null);
        // articleId goes in as a path parameter after the command is built, and no map is sent.
        command.setPathParmeters("articleId", articleId);
        RestFulTask<IHttpCommand, ResponseResult> task = new RestFulTask<>(context);
        task.setHttpConnectCallback(callback);
        BaseRestFulParser parser = new BaseRestFulParser(ResponseResult.class);
        task.setHttpResponseParse(parser);
        task.setResultClass(ResponseResult.class);
        task.startTask(command);
    }

    @Override
    public void getNewsListPage(Context context, int startRow, String category, Boolean onlyGetFocusItem, final HttpConnectCallback<List<SCNews>> callback) {
        // Offset paging: startRow is sent as given, together with pageSize. The V2 lists below
        // instead turn an offset into a page number.
        Map<String, Object> map = new HashMap<>();
        map.put("startRow", startRow);
        map.put("pageSize", kPageSize); // - 页面尺寸
        if (!TextUtils.isEmpty(category)) {
            // 内容（资讯）频道id
            map.put("channelId", category);
        }

        SCAPIPathUtil.ExtPath extPath = SCAPIPathUtil.ExtPath.ExtPathNews;
        // onlyGetFocusItem is unboxed here, so it must not be null. true switches to the focus
        // path and adds type 2.
        if (onlyGetFocusItem) {
            extPath = SCAPIPathUtil.ExtPath.ExtPathFocusNews;
            map.put("type", 2);
        }

        List<SCAPIPathUtil.ExtPath> extPaths = Arrays.asList(SCAPIPathUtil.ExtPath.ExtPathInformation, extPath);
        RestFulCommand command = createCommand(SCAPIPathUtil.ServerType.ServerTypeApp, extPaths, 0, map);

        RestFulTask<IHttpCommand, ResponseResult> task = new RestFulTask<>(context);
        task.setHttpConnectCallback(new HttpResponseResultCallback() {
            @Override
            public void onConnectFinishParserResult(ResponseResult result) {
                super.onConnectFinishParserResult(result);

                int code = result.getCode();
                String message = result.getMessage();
                List<SCNews> list = null;
                if (ErrorHandler.isSuccessCode(code)) {
                    list = new ArrayList<>();
                    try {
                        JsonParseHelper jsonParseHelper = new JsonParseHelper();
                        String businessObj = result.getBusinessObj();
                        BusinessNews businessNews = jsonParseHelper.doParse(businessObj, BusinessNews.class);
                        // The news list is taken from BusinessNews. If doParse throws, the
                        // callback gets the empty list created above together with the success
                        // code.
                        list = businessNews.getNews();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (!ErrorHandler.isSuccessCode(code)) {
                            // 出错清除解析出的数据，确保不显示脏数据
                            list.clear();
                        }
                        if (callback != null) {
                            callback.onConnectFinish(code, message, list);
                        }
                    }
                } else if (callback != null) {
                    callback.onConnectFinish(code, message, list);
                }
            }
        });
        BaseRestFulParser parser = new BaseRestFulParser(ResponseResult.class);
        task.setHttpResponseParse(parser);
        task.setResultClass(ResponseResult.class);
        task.startTask(command);

    }

    /**
     * 获取微信用户信息，该信息用于手机号关联微信信息使用
     */
    @Override
    public void getWechatInfo(Context context, String mobile, HttpResponseResultCallback callback) {
        Map<String, Object> map = new HashMap<>();
        // The mobile number is sent under "phone" with connect type 1.
        map.put("phone", mobile);

        List<SCAPIPathUtil.ExtPath> extPaths = Arrays.asList(SCAPIPathUtil.ExtPath.ExtPathUserCenter, SCAPIPathUtil.ExtPath.ExtPathWechatInfo);
        RestFulCommand command = createCommand(SCAPIPathUtil.ServerType.ServerTypeApp, extPaths, 1, map);

        RestFulTask<IHttpCommand, ResponseResult> task = new RestFulTask<>(context);
        task.setHttpConnectCallback(callback);
        BaseRestFulParser parser = new BaseRestFulParser(ResponseResult.class);
        task.setHttpResponseParse(parser);
        task.setResultClass(ResponseResult.class);
        task.startTask(command);
    }

    @Override
    public void goodsDetail(Context context, String id, HttpResponseResultCallback callback) {

        Map<String, Object> map = new HashMap<>();
        map.put("id", id);

        // containPageSize is true, so taskShop adds channel and category next to the id.
        taskShop(context, SCAPIPathUtil.ExtPath.ExtPathSKUCenterV1, SCAPIPathUtil.ExtPath.ExtPathGoodsDetail, 0, map, null, null, true, false, callback, 1);
    }

    @Override
    public void goodsSKUList(Context context, String id, HttpResponseResultCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);

        // Here the id is a path parameter and params is null, so containPageSize adds nothing.
        taskShop(context, SCAPIPathUtil.ExtPath.ExtPathSKUCenterV1, SCAPIPathUtil.ExtPath.ExtPathGoodsSKUList, 0, null, null, map, true, false, callback, 1);
    }

    /**
     * 资讯帖子 Article的分享
     */
    @Override
    public void articleShare(Context context, String articleId, HttpResponseResultCallbackPoint callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("article_id", articleId);
        // Sent to the points server with needPageSize true, so per_page is added next to
        // article_id.
        taskPoint(context, SCAPIPathUtil.ExtPath.ExtPathPoint, SCAPIPathUtil.ExtPath.ExtPathSelfArticleShare, 1, map, null, null, false, true, callback, 1);
    }

    @Override
    public void modifyUserInfo(Context context, String nickName, String photoBase64, HttpResponseResultCallback callback) {

        Map<String, Object> map = new HashMap<>();
        // Fields are sent only when non-empty. A call can therefore change just the avatar, just
        // the nickname, or send an empty map.
        if (!TextUtils.isEmpty(photoBase64)) {
            map.put("headPortrait", photoBase64);
        }

        if (!TextUtils.isEmpty(nickName)) {
            map.put("nickname", nickName);
        }

        List<SCAPIPathUtil.ExtPath> extPaths = Arrays.asList(SCAPIPathUtil.ExtPath.ExtPathUserCenter, SCAPIPathUtil.ExtPath.ExtPathUpdateUserInfo);
        // Connect type 2 is used for this profile change, as in resetPassword and updateUserInfo.
        RestFulCommand command = createCommand(SCAPIPathUtil.ServerType.ServerTypeApp, extPaths, 2, map);
        RestFulTask<IHttpCommand, ResponseResult> task = new RestFulTask<>(context);
        task.setHttpConnectCallback(callback);
        BaseRestFulParser parser = new BaseRestFulParser(ResponseResult.class);
        task.setHttpResponseParse(parser);
        task.setResultClass(ResponseResult.class);
        task.startTask(command);
    }

    @Override
    public void mqtt_commitconfigs(Context context, HttpResponseResultCallback callback) {

        Map<String, Object> map = new HashMap<>();
        // Registers the app topic together with the version name read from the package through
        // AppInfoUtil.
        map.put("appTopic", "com.milazo.scapp");
        map.put("version", AppInfoUtil.getVersionName(context));

        List<SCAPIPathUtil.ExtPath> extPaths = Arrays.asList(SCAPIPathUtil.ExtPath.ExtPathUserCenter, SCAPIPathUtil.ExtPath.ExtSubPathMQTTTest);
        RestFulCommand command = createCommand(SCAPIPathUtil.ServerType.ServerTypeApp, extPaths, 1, map);

        RestFulTask<IHttpCommand, ResponseResult> task = new RestFulTask<>(context);
        task.setHttpConnectCallback(callback);

        BaseRestFulParser parser = new BaseRestFulParser(ResponseResult.class);
        task.setHttpResponseParse(parser);
        task.setResultClass(ResponseResult.class);
        task.startTask(command);
    }

    @Override
    public void orderDelete(Context context, String id, HttpResponseResultCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", id);

        // orderId is a path parameter with connect type 3, as in addressDelete.
        taskShop(context, SCAPIPathUtil.ExtPath.ExtPathOrderCenterV1, SCAPIPathUtil.ExtPath.ExtPathOrderDelete, 3, null, null, map, false, false, callback, 1);
    }

    @Override
    public void orderDetail(Context context, String id, HttpResponseResultCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", id);

        // Same path parameter as orderDelete, but with connect type 0. Reading and deleting an
        // order differ only in the connect type and the path segment.
        taskShop(context, SCAPIPathUtil.ExtPath.ExtPathOrderCenterV1, SCAPIPathUtil.ExtPath.ExtPathOrderDetail, 0, null, null, map, false, false, callback, 1);
    }

    @Override
    public void orderList(Context context, int pageNo, final HttpConnectCallback<List<SCOrderListInfo>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("goodsType", GOODS_TYPE);
        map.put("channels", CHANNELS);

        // The page number goes in first, then channel, category and pageSize from
        // addChannelPagesize. With the defaults, pageNo 0 sends pageNo 1, pageSize 10, channel 3
        // and category 0.
        addPageNo(map, pageNo);
        addChannelPagesize(map);
        List<SCAPIPathUtil.ExtPath> extPaths = Arrays.asList(SCAPIPathUtil.ExtPath.ExtPathOrderCenterV1, SCAPIPathUtil.ExtPath.ExtPathOrderList);
        RestFulCommand command = createCommand(SCAPIPathUtil.ServerType.ServerTypeApp, extPaths, 0, map);

        RestFulTask<IHttpCommand, ResponseResult> task = new RestFulTask<>(context);
        task.setHttpConnectCallback(new HttpResponseResultCallback() {

            @Override
            public void onConnectFinishParserResult(ResponseResult result) {
                super.onConnectFinishParserResult(result);

                int code = result.getCode();
                String message = result.getMessage();
                List<SCOrderListInfo> list = null;
                if (ErrorHandler.isSuccessCode(code)) {
                    list = new ArrayList<>();
                    try {
                        Gson jsonParser = new Gson();
                        // The order list is parsed with Gson, not JsonParseHelper like the
                        // other lists here.
                        BusinessOrderList orderList = jsonParser.fromJson(result.getBusinessObj(), BusinessOrderList.class);
                        // getResult supplies the list that is passed on. A Gson parse error leaves
                        // the empty list created above, which goes out with the success code.
                        list = orderList.getResult();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (!ErrorHandler.isSuccessCode(code)) {
                            // 出错清除解析出的数据，确保不显示脏数据
                            list.clear();
                        }

                        if (callback != null) {
                            callback.onConnectFinish(code, message, list);
                        }
                    }
                } else if (callback != null) {
                    callback.onConnectFinish(code, message, list);
                }
            }
        });
        BaseRestFulParser parser = new BaseRestFulParser(ResponseResult.class);
        task.setHttpResponseParse(parser);
        task.setResultClass(ResponseResult.class);
        task.startTask(command);
    }

    @Override
    public void pointCheckin(Context context, HttpResponseResultCallbackPoint callback) {
        // Sent with connect type 2 and no parameters.
        taskPoint(context, SCAPIPathUtil.ExtPath.ExtPathPoint, SCAPIPathUtil.ExtPath.ExtPathPointSelfCheckin, 2, null, null, null, false, false, callback, 1);
    }

    @Override
    public void pointInfo(Context context, HttpResponseResultCallbackPoint callback) {
        taskPoint(context, SCAPIPathUtil.ExtPath.ExtPathPoint, SCAPIPathUtil.ExtPath.ExtPathPointSelfInfo, 0, null, null, null, false, false, callback, 1);
    }

    @Override
    public void pointIsCheckin(Context context, HttpResponseResultCallbackPoint callback) {
        taskPoint(context, SCAPIPathUtil.ExtPath.ExtPathPoint, SCAPIPathUtil.ExtPath.ExtPathPointSelfIsCheckin, 0, null, null, null, false, false, callback, 1);
    }

    @Override
    public void pointRecords(Context context, int page, HttpResponseResultCallbackPoint callback) {
        Map<String, Object> map = new HashMap<>();
        // Page 0 becomes 1, as in addPageNo. The key here is "page" because this call goes to the
        // points server.
        map.put("page", page == 0 ? 1 : page);
        // needPageSize is true, so per_page is added as kPageSize. With the default size, page 2
        // sends page 2 and per_page 10.
        taskPoint(context, SCAPIPathUtil.ExtPath.ExtPathPoint, SCAPIPathUtil.ExtPath.ExtPathPointSelfRecords, 0, map, null, null, false, true, callback, 1);
    }

    /**
     * 积分兑换
     */
    @Override
    public void pointRewards(Context context, String rewardCode, HttpResponseResultCallbackPoint callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", rewardCode);

        // The reward code is sent under "code" with connect type 2.
        taskPoint(context, SCAPIPathUtil.ExtPath.ExtPathPoint, SCAPIPathUtil.ExtPath.ExtPathPointRedeemRewards, 2, map, null, null, false, false, callback, 1);
    }

    /**
     * 刷新token
     *
     * @param callback 异步调用
     */
    @Override
    public void refreshZhicheToken(Context context, HttpResponseResultCallback callback) {
        List<SCAPIPathUtil.ExtPath> extPaths = Arrays.asList(SCAPIPathUtil.ExtPath.ExtPathAuth, SCAPIPathUtil.ExtPath.ExtPathRefreshToken);
        // Goes to ServerTypeAuth with no parameters, so apart from the path the request carries
        // only the default headers.
        RestFulCommand command = createCommand(SCAPIPathUtil.ServerType.ServerTypeAuth, extPaths, 0, null);
        RestFulTask<IHttpCommand, ResponseResult> task = new RestFulTask<>(context);
        task.setHttpConnectCallback(callback);
        BaseRestFulParser parser = new BaseRestFulParser(ResponseResult.class);
        task.setHttpResponseParse(parser);
        task.setResultClass(ResponseResult.class);
        task.startTask(command);
    }

    /**
     * 刷新token 返回值为同步值
     *
     * @return refresh result
     */
    public String refreshZhicheTokenInSync() {
        // Blocking twin of refreshZhicheToken. It builds the same command, sends it through
        // HttpClientRequest on the calling thread and returns the raw body.
        List<SCAPIPathUtil.ExtPath> extPaths = Arrays.asList(SCAPIPathUtil.ExtPath.ExtPathAuth, SCAPIPathUtil.ExtPath.ExtPathRefreshToken);
        HttpClientRequest connect = null;
        try {
            RestFulCommand command = createCommand(SCAPIPathUtil.ServerType.ServerTypeAuth, extPaths, 0, null);
            LogUtil2.e("TAG_Network", "请求刷新token的header 参数 ： " + command.getRequestPropery().keySet());
            connect = new HttpClientRequest();
            // connectHttpRetResponse hands back the response directly, so this method waits for
            // the network before it continues.
            HttpResponse response = connect.connectHttpRetResponse(command);
            // Only HTTP 200 yields a body. Any other status falls through to the final return of
            // null.
            if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = response.getEntity().getContent();
                String result = readFromStream(is);
                // Only the length of the reply is logged, so the token text itself never enters
                // the log.
                LogUtil2.e("TAG_Network", "refresh token result length -> " + result.length());
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The connection is closed on every path, after both success and exceptions.
            if (connect != null) {
                connect.close();
            }
        }
        // null means either a non-200 status or an exception, and the caller cannot tell the two
        // apart.
        return null;
    }

    @Override
    public void resetPassword(Context context, String account, String password, String code, HttpResponseResultCallback callback) {
        Map<String, Object> map = new HashMap<>();
        // The password is encrypted with PasswordEncryptUtil before it is sent, as in userLogin
        // and userRegisterPhone. This call and userLogin send type 0, while registration sends
        // type 1.
        map.put("password", PasswordEncryptUtil.encrypt(password));
        map.put("code", code);
        map.put("account", account);
        map.put("type", 0);

        List<SCAPIPathUtil.ExtPath> extPaths = Arrays.asList(SCAPIPathUtil.ExtPath.ExtPathUserCenter, SCAPIPathUtil.ExtPath.ExtPathChangePwd);
        RestFulCommand command = createCommand(SCAPIPathUtil.ServerType.ServerTypeApp, extPaths, 2, map);

        RestFulTask<IHttpCommand, ResponseResult> task = new RestFulTask<>(context);
        task.setHttpConnectCallback(callback);
        BaseRestFulParser parser = new BaseRestFulParser(ResponseResult.class);
        task.setHttpResponseParse(parser);
        task.setResultClass(ResponseResult.class);
        task.startTask(command);
    }

    @Override
    public void shopBanner(Context context, HttpConnectCallback<List<SCShopBannerInfo>> callback) {
        Map<String, Object> map = new HashMap<>();
        // Only channel is sent. The banner request is built directly because its reply is parsed
        // and then cached.
        map.put("channel", CHANNEL);

        List<SCAPIPathUtil.ExtPath> extPaths = Arrays.asList(SCAPIPathUtil.ExtPath.ExtPathSKUCenterV1, SCAPIPathUtil.ExtPath.ExtPathShopBanner);
        RestFulCommand command = createCommand(SCAPIPathUtil.ServerType.ServerTypeApp, extPaths, 0, map);

        RestFulTask<IHttpCommand, ResponseResult> task = new RestFulTask<>(context);
        task.setHttpConnectCallback(new HttpResponseResultCallback() {

            @Override
            public void onConnectFinishParserResult(ResponseResult result) {
                super.onConnectFinishParserResult(result);

                int code = result.getCode();
                String message = result.getMessage();
                List<SCShopBannerInfo> list = null;
                if (ErrorHandler.isSuccessCode(code)) {
                    list = new ArrayList<>();
                    try {
                        JsonParseHelper jsonParseHelper = new JsonParseHelper();
                        BusinessShopBanner banner = jsonParseHelper.doParse(result.getBusinessObj(), BusinessShopBanner.class);
                        // 解析成功后存储原始的json数据
                        FileUtils.rewriteFile(context, "ShopData", "ShopBanner", result.getBusinessObj());
                        // The cache file is written before the list is taken, and only after
                        // doParse has succeeded. A payload that fails to parse therefore never
                        // replaces the stored copy.
                        list = banner.getList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (!ErrorHandler.isSuccessCode(code)) {
                            // 出错清除解析出的数据，确保不显示脏数据
                            list.clear();
                        }

                        if (callback != null) {
                            callback.onConnectFinish(code, message, list);
                        }
                    }
                } else if (callback != null) {
                    callback.onConnectFinish(code, message, list);
                }
            }
        });
        BaseRestFulParser parser = new BaseRestFulParser(ResponseResult.class);
        task.setHttpResponseParse(parser);
        task.setResultClass(ResponseResult.class);
        task.startTask(command);
    }

    @Override
    public void shopBannerClick(Context context, String bannerId, HttpResponseResultCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("id", bannerId);

        // bannerId is a path parameter and params is null, so containPageSize true adds nothing to
        // this click report.
        taskShop(context, SCAPIPathUtil.ExtPath.ExtPathSKUCenterV1, SCAPIPathUtil.ExtPath.ExtPathShopBannerClick, 2, null, null, map, true, false, callback, 1);
    }

    @Override
    public void shopGoodsList(Context context, int pageNo, final HttpConnectCallback<List<SCGoodsInfo>> callback) {
        Map<String, Object> map = new HashMap<>();
        // The page number goes in first, then channel, category and pageSize. On success the raw
        // payload is cached under "ShopList", the same way the banner is cached.
        addPageNo(map, pageNo);
        addChannelPagesize(map);

        List<SCAPIPathUtil.ExtPath> extPaths = Arrays.asList(SCAPIPathUtil.ExtPath.ExtPathSKUCenterV1, SCAPIPathUtil.ExtPath.ExtPathShopGoodsList);
        RestFulCommand command = createCommand(SCAPIPathUtil.ServerType.ServerTypeApp, extPaths, 0, map);
        RestFulTask<IHttpCommand, ResponseResult> task = new RestFulTask<>(context);
        task.setHttpConnectCallback(new HttpResponseResultCallback() {

            @Override
            public void onConnectFinishParserResult(ResponseResult result) {
                super.onConnectFinishParserResult(result);

                int code = result.getCode();
                String message = result.getMessage();
                List<SCGoodsInfo> list = null;
                if (ErrorHandler.isSuccessCode(code)) {
                    list = new ArrayList<>();
                    try {
                        JsonParseHelper jsonParseHelper = new JsonParseHelper();
                        BusinessShopGoods shopGoods = jsonParseHelper.doParse(result.getBusinessObj(), BusinessShopGoods.class);
                        // 解析成功后存储原始的json数据
                        FileUtils.rewriteFile(context, "ShopData", "ShopList", result.getBusinessObj());
                        list = shopGoods.getList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (!ErrorHandler.isSuccessCode(code)) {
                            // 出错清除解析出的数据，确保不显示脏数据
                            list.clear();
                        }

                        if (callback != null) {
                            callback.onConnectFinish(code, message, list);
                        }
                    }
                } else if (callback != null) {
                    callback.onConnectFinish(code, message, list);
                }
            }
        });
        BaseRestFulParser parser = new BaseRestFulParser(ResponseResult.class);
        task.setHttpResponseParse(parser);
        task.setResultClass(ResponseResult.class);
        task.startTask(command);
    }

    @Override
    public void shoppingCartDelete(Context context, List<String> listId, HttpResponseResultCallback callback) {
        Map<String, Object> map = new HashMap<>();
        // The list of sku ids is put into the map as a single value under "skus".
        map.put("skus", listId);

        // paramsType 3 uses createCommand3, which keeps the skus list as one value. Through
        // createCommand, an ArrayList would be split into one "skus" value per id. containPageSize
        // also adds channel and category.
        taskShop(context, SCAPIPathUtil.ExtPath.ExtPathSKUCenterV1, SCAPIPathUtil.ExtPath.ExtPathCart, 4, map, null, null, true, false, callback, 3);
    }

    @Override
    public void shoppingCartEditor(Context context, long quantity, String skuId, HttpResponseResultCallback callback) {
        // The cart edit body is a JSON list of maps, here with a single entry holding num, channel
        // and skuId.
        List<Map<String, Object>> listParams = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<>();
        map.put("num", quantity);
        map.put("channel", CHANNEL);
        map.put("skuId", skuId);

        listParams.add(map);

        // paramsType 2 sends listParams through createCommand2 under "key". params is null, so
        // taskShop adds no channel or pageSize.
        taskShop(context, SCAPIPathUtil.ExtPath.ExtPathSKUCenterV1, SCAPIPathUtil.ExtPath.ExtPathCart, 2, null, listParams, null, false, false, callback, 2);
    }

    @Override
    public void shoppingCartList(Context context, int page, HttpResponseResultCallback callback) {
        Map<String, Object> map = new HashMap<>();
        addPageNo(map, page);
        map.put("channels", "2,3");
        map.put("channel", CHANNEL);
        map.put("category", CATEGORY);
        // With the default kPageSize this is 20, but the value does not reach the server. taskShop
        // is called with needPageSize true and writes kPageSize, 10, over it.
        map.put("pageSize", kPageSize * 2);

        // containPageSize true puts channel and category again, with the same values already in
        // the map.
        taskShop(context, SCAPIPathUtil.ExtPath.ExtPathSKUCenterV1, SCAPIPathUtil.ExtPath.ExtPathCart, 0, map, null, null, true, true, callback, 1);
    }

    @Override
    public void addshoppingCart(Context context, long quantity, String skuId, HttpResponseResultCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("num", quantity);
        map.put("purchaseMethod", PURCHASE_METHOD);
        map.put("skuId", skuId);

        // Adds to the cart with connect type 1. taskShop adds channel and category because
        // containPageSize is true.
        taskShop(context, SCAPIPathUtil.ExtPath.ExtPathSKUCenterV1, SCAPIPathUtil.ExtPath.ExtPathCart, 1, map, null, null, true, false, callback, 1);
    }

    @Override
    public void addOrder(Context context, List<Map<String, Object>> data, String addressId, Long money, int immediate, HttpResponseResultCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("buyWay", BUY_WAY);
        map.put("channel", CHANNEL);
        map.put("deliveryAddressId", addressId);
        map.put("invoiceId", "");
        map.put("paymentType", PAYMENT_TYPE);
        // The sku list is put in as one value. paramsType 3 keeps it intact in createCommand3.
        map.put("siviOrderSkuQuery", data);
        map.put("freightCharge", "");
        // The same money value is sent as both integral and price, and invoiceId and freightCharge
        // go out as empty strings.
        map.put("integral", money);
        map.put("price", money);
        map.put("immediate", immediate);

        // Uses the shop command through paramsType 3, with both page flags false.
        taskShop(context, SCAPIPathUtil.ExtPath.ExtPathOrderCenterV1, SCAPIPathUtil.ExtPath.ExtPathOrderAdd, 1, map, null, null, false, false, callback, 3);
    }

    @Override
    public void updateUserInfo(Context context, String id, String nickname, String introduction, String gender, String bornDate, String city, HttpResponseResultCallback callback) {
        Map<String, Object> map = new HashMap<>();
        // Only non-empty fields are sent, so this call updates just the fields given. The key here
        // is nickName, while modifyUserInfo uses nickname.
        if (!TextUtils.isEmpty(id)) {
            map.put("id", id);
        }

        if (!TextUtils.isEmpty(nickname)) {
            map.put("nickName", nickname);
        }

        if (!TextUtils.isEmpty(introduction)) {
            map.put("introduction", introduction);
        }

        if (!TextUtils.isEmpty(gender)) {
            map.put("gender", gender); // - 性别
        }

        if (!TextUtils.isEmpty(bornDate)) {
            map.put("birthday", bornDate); // - 出生日期
        }

        if (!TextUtils.isEmpty(city)) {
            map.put("address", city); // - 地址
        }

        List<SCAPIPathUtil.ExtPath> extPaths = Arrays.asList(SCAPIPathUtil.ExtPath.ExtPathUserCenter, SCAPIPathUtil.ExtPath.ExtPathUpdateUserInfoPart);
        RestFulCommand command = createCommand(SCAPIPathUtil.ServerType.ServerTypeApp, extPaths, 2, map);

        RestFulTask<IHttpCommand, ResponseResult> task = new RestFulTask<>(context);
        task.setHttpConnectCallback(callback);

        BaseRestFulParser parser = new BaseRestFulParser(ResponseResult.class);
        task.setHttpResponseParse(parser);
        task.setResultClass(ResponseResult.class);
        task.startTask(command);
    }

    @Override
    public void userCheckAuthCode(Context context, String mobile, String authCode, HttpResponseResultCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", mobile);
        map.put("code", authCode);

        List<SCAPIPathUtil.ExtPath> extPaths = Arrays.asList(SCAPIPathUtil.ExtPath.ExtPathUserCenter, SCAPIPathUtil.ExtPath.ExtPathSmsVerify);
        RestFulCommand command = createCommand(SCAPIPathUtil.ServerType.ServerTypeApp, extPaths, 1, map);

        RestFulTask<IHttpCommand, ResponseResult> task = new RestFulTask<>(context);
        task.setHttpConnectCallback(callback);

        BaseRestFulParser parser = new BaseRestFulParser(ResponseResult.class);
        task.setHttpResponseParse(parser);
        task.setResultClass(ResponseResult.class);
        task.startTask(command);
    }

    @Override
    public void userCheckMobile(Context context, String mobile, HttpResponseResultCallback callback) {

        Map<String, Object> map = new HashMap<>();
        map.put("phone", mobile);

        List<SCAPIPathUtil.ExtPath> extPaths = Arrays.asList(SCAPIPathUtil.ExtPath.ExtPathUserCenter, SCAPIPathUtil.ExtPath.ExtPathPhoneVerify);
        RestFulCommand command = createCommand(SCAPIPathUtil.ServerType.ServerTypeApp, extPaths, 1, map);

        RestFulTask<IHttpCommand, ResponseResult> task = new RestFulTask<>(context);
        task.setHttpConnectCallback(callback);

        BaseRestFulParser parser = new BaseRestFulParser(ResponseResult.class);
        task.setHttpResponseParse(parser);
        task.setResultClass(ResponseResult.class);
        task.startTask(command);
    }

    @Override
    public void userLogin(Context context, String phone, String password, HttpResponseResultCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        // Encrypted before sending, with type 0 as in resetPassword.
        map.put("password", PasswordEncryptUtil.encrypt(password));
        map.put("type", 0);

        List<SCAPIPathUtil.ExtPath> extPaths = Arrays.asList(SCAPIPathUtil.ExtPath.ExtPathAuth, SCAPIPathUtil.ExtPath.ExtPathPhoneLogin);
        // Login goes to ServerTypeAuth, whereas registration and code checks use ServerTypeApp.
        RestFulCommand command = createCommand(SCAPIPathUtil.ServerType.ServerTypeAuth, extPaths, 1, map);

        RestFulTask<IHttpCommand, ResponseResult> task = new RestFulTask<>(context);
        task.setHttpConnectCallback(callback);
        BaseRestFulParser parser = new BaseRestFulParser(ResponseResult.class);
        task.setHttpResponseParse(parser);
        task.setResultClass(ResponseResult.class);
        task.startTask(command);
    }

    @Override
    public void userLogout(Context context, HttpConnectCallback<String> callback) {
        List<SCAPIPathUtil.ExtPath> extPaths = Arrays.asList(SCAPIPathUtil.ExtPath.ExtPathUserCenter, SCAPIPathUtil.ExtPath.ExtPathLogout);
        RestFulCommand command = createCommand(SCAPIPathUtil.ServerType.ServerTypeApp, extPaths, 0, null);
        // The result class is String, as in feedbackRequest.
        RestFulTask<IHttpCommand, String> task = new RestFulTask<>(context);
        task.setHttpConnectCallback(callback);
        BaseRestFulParser parser = new BaseRestFulParser(String.class);
        task.setHttpResponseParse(parser);
        task.setResultClass(String.class);
        task.startTask(command);
    }

    @Override
    public void userPhoneBindWechatInfo(Context context, String mobile, Map wechatInfoMap, HttpResponseResultCallback callback) {
        // Writes phone into the caller's map. The map passed in is therefore changed, and it also
        // becomes the request body.
        wechatInfoMap.put("phone", mobile);

        List<SCAPIPathUtil.ExtPath> extPaths = Arrays.asList(SCAPIPathUtil.ExtPath.ExtPathUserCenter, SCAPIPathUtil.ExtPath.ExtPathPhoneBind);
        RestFulCommand command = createCommand(SCAPIPathUtil.ServerType.ServerTypeApp, extPaths, 1, wechatInfoMap);

        RestFulTask<IHttpCommand, ResponseResult> task = new RestFulTask<>(context);
        task.setHttpConnectCallback(callback);

        BaseRestFulParser parser = new BaseRestFulParser(ResponseResult.class);
        task.setHttpResponseParse(parser);
        task.setResultClass(ResponseResult.class);
        task.startTask(command);
    }

    @Override
    public void userRegisterPhone(Context context, String mobile, String pswNew, String smsCode, HttpResponseResultCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", mobile);
        map.put("password", PasswordEncryptUtil.encrypt(pswNew));
        map.put("code", smsCode);
        map.put("type", 1);

        List<SCAPIPathUtil.ExtPath> extPaths = Arrays.asList(SCAPIPathUtil.ExtPath.ExtPathUserCenter, SCAPIPathUtil.ExtPath.ExtPathRegister);
        RestFulCommand command = createCommand(SCAPIPathUtil.ServerType.ServerTypeApp, extPaths, 1, map);

        RestFulTask<IHttpCommand, ResponseResult> task = new RestFulTask<>(context);
        task.setHttpConnectCallback(callback);

        BaseRestFulParser parser = new BaseRestFulParser(ResponseResult.class);
        task.setHttpResponseParse(parser);
        task.setResultClass(ResponseResult.class);
        task.startTask(command);
    }

    @Override
    public void wechatUserBindPhone(Context context, Map wechatUserInfoMap, String mobile, String smsCode, HttpResponseResultCallback callback) {
        // Adds phone and smsCode to the caller's map, which is then sent as the body.
        wechatUserInfoMap.put("phone", mobile);
        wechatUserInfoMap.put("smsCode", smsCode);

        List<SCAPIPathUtil.ExtPath> extPaths = Arrays.asList(SCAPIPathUtil.ExtPath.ExtPathUserCenter, SCAPIPathUtil.ExtPath.ExtPathWechatBind);
        RestFulCommand command = createCommand(SCAPIPathUtil.ServerType.ServerTypeApp, extPaths, 1, wechatUserInfoMap);

        RestFulTask<IHttpCommand, ResponseResult> task = new RestFulTask<>(context);
        task.setHttpConnectCallback(callback);

        RestFulHttpResponseParse parser = new RestFulHttpResponseParse(ResponseResult.class);
        task.setHttpResponseParse(parser);
        BaseRestFulParser parser2 = new BaseRestFulParser(ResponseResult.class);
        task.setHttpResponseParse(parser2);
        task.setResultClass(ResponseResult.class);
        task.startTask(command);
    }

    @Override
    public void wechatUserLogin(Context context, Map wechatUserInfoMap, HttpResponseResultCallback callback) {
        List<SCAPIPathUtil.ExtPath> extPaths = Arrays.asList(SCAPIPathUtil.ExtPath.ExtPathAuth, SCAPIPathUtil.ExtPath.ExtPathWechatLogin);
        // The WeChat info map is sent to the auth server as it is, with nothing added.
        RestFulCommand command = createCommand(SCAPIPathUtil.ServerType.ServerTypeAuth, extPaths, 1, wechatUserInfoMap);

        RestFulTask<IHttpCommand, ResponseResult> task = new RestFulTask<>(context);
        task.setHttpConnectCallback(callback);

        BaseRestFulParser parser = new BaseRestFulParser(ResponseResult.class);
        task.setHttpResponseParse(parser);
        task.setResultClass(ResponseResult.class);
        task.startTask(command);
    }

    /********************************* MilazoAPP Project *****************************************************************************************************************/

    @Override
    public void requestLoadMoreHisteryMsgs(Context context, int isHousekeeperRecord, long lastMessageId, String roomIdentification, final HttpConnectCallback<List<ChatHisMsg>> callback) {
        // Chat history is paged by lastMessageId instead of a page number, with kPageSize_Chat (20
        // by default) instead of kPageSize.
        Map<String, Object> map = new HashMap<>();
        map.put("type", "groupchat");
        map.put("roomIdentification", roomIdentification);
        map.put("isHousekeeperRecord", isHousekeeperRecord);
        map.put("lastMessageId", lastMessageId);
        map.put("pageSize", kPageSize_Chat);

        List<SCAPIPathUtil.ExtPath> extPaths = Arrays.asList(SCAPIPathUtil.ExtPath.ExtPathUserCenter, SCAPIPathUtil.ExtPath.ExtSubPathChatHistory);
        // Not routed through the MilazoApp prefix: the path is ExtPathUserCenter plus the history
        // segment. The list is read from the "result" key.
        taskV2ListInResult(context, SCAPIPathUtil.ServerType.ServerTypeApp, extPaths, 0, map, null, null, ChatHisMsg.class, callback);
    }

    @Override
    public void requestNotiy_comments(Context context, int pageNum, final HttpConnectCallback<NFComments> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", kPageSize);
        map.put("pageNum", pageNum);

        // Paged by pageNum and pageSize. The reply is parsed whole into one NFComments object, not
        // into a list.
        taskV2MilazoAppGenericT(context, SCAPIPathUtil.ExtPath.ExtSubPathNotifyComments, 0, map, null, NFComments.class, callback);
    }

    @Override
    public void requestNotiy_comments_read(Context context, long id, final HttpResponseResultCallback callback) {
        // The id is wrapped in a one-element List<Long> because task_list_long sends a list body.
        List<Long> list = new ArrayList<>();
        list.add(id);

        // Same sub-path as the comment list, but with connect type 1 and the id list as body.
        // Listing and marking as read differ in the connect type and the body.
        task_list_long(context, SCAPIPathUtil.ExtPath.ExtPathMilazoApp, SCAPIPathUtil.ExtPath.ExtSubPathNotifyComments, SCAPIPathUtil.ServerType.ServerTypeApp, 1, null, list, null, callback);
    }

    @Override
    public void requestNotiy_zan(Context context, int pageNum, final HttpConnectCallback<NFFavourites> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", kPageSize);
        map.put("pageNum", pageNum);

        taskV2MilazoAppGenericT(context, SCAPIPathUtil.ExtPath.ExtSubPathNotifyFavourits, 0, map, null, NFFavourites.class, callback);
    }

    @Override
    public void requestNotiy_zan_read(Context context, String userId, String objectId, int type, HttpResponseResultCallback callback) {
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("objectId", objectId);
        map.put("type", type);
        list.add(map);
        // paramsType 2 sends the one-entry list through createCommand2 under "key". The MilazoApp
        // prefix is passed in explicitly because task does not add it.
        task(context, SCAPIPathUtil.ExtPath.ExtPathMilazoApp, SCAPIPathUtil.ExtPath.ExtSubPathNotifyFavourits, SCAPIPathUtil.ServerType.ServerTypeApp, 1, null, list, null, callback, 2);
    }

    @Override
    public void requestAddBlacklist(Context context, String userId, HttpResponseResultCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("pullBlackUserId", userId);

        taskV2MilazoAppResponseResult(context, SCAPIPathUtil.ExtPath.ExtSubPathAddBlackList, 1, map, null, callback);
    }

    @Override
    public void requestDeleteBlacklist(Context context, String id, HttpResponseResultCallback callback) {
        Map<String, String> mapPathParams = new HashMap<>();
        // The id is the path parameter, with connect type 3 and no body.
        mapPathParams.put("id", "" + id);

        taskV2MilazoAppResponseResult(context, SCAPIPathUtil.ExtPath.ExtSubPathDeleteBlackList, 3, null, mapPathParams, callback);
    }

    @Override
    public void requestCheckReportStatus(Context context, int type, long id, String beReportedUser, HttpResponseResultCallback callback) {
        Map<String, Object> map = new HashMap<>();
        // type and id are sent as strings here, whereas requestReportStatus sends them as numbers.
        map.put("type", "" + type);
        // An id of 0 is left out, so a check without an id sends only type and beReportedUser.
        if (id != 0L) {
            map.put("id", "" + id);
        }
        map.put("beReportedUser", beReportedUser);

        taskV2MilazoAppResponseResult(context, SCAPIPathUtil.ExtPath.ExtSubPathReportStatusCheck, 0, map, null, callback);
    }

    @Override
    public void requestReportStatus(Context context, int type, long id, String beReportedUser, int reason, String otherReason, HttpResponseResultCallback callback) {
        Map<String, Object> map = new HashMap<>();
        // Every field is sent without filtering. Unlike the status check, an id of 0 is still
        // sent.
        map.put("type", type);
        map.put("id", id);
        map.put("beReportedUser", beReportedUser);
        map.put("reason", reason);
        map.put("otherReason", otherReason);

        taskV2MilazoAppResponseResult(context, SCAPIPathUtil.ExtPath.ExtSubPathReportStatus, 1, map, null, callback);
    }

    /*****************************************************APP V2 API*******************************************/
    @Override
    public void requestUserFollowersList(Context context, String uid, int pageNum, HttpConnectCallback<List<FollowsOrFans>> callback) {
        // pageNum is sent unchanged, and nothing maps 0 to 1 here. uid is optional, and an empty
        // uid leaves it out of the request.
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", kPageSize);
        map.put("pageNum", pageNum);
        if (!TextUtils.isEmpty(uid)) {
            map.put("uid", uid);
        }

        taskV2ListMilazoAppInResult(context, SCAPIPathUtil.ExtPath.ExtSubPathFollowsPage, 0, map, null, FollowsOrFans.class, callback);
    }

    @Override
    public void requestUserFansList(Context context, String uid, int pageNum, HttpConnectCallback<List<FollowsOrFans>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", kPageSize);
        map.put("pageNum", pageNum);
        if (!TextUtils.isEmpty(uid)) {
            map.put("uid", uid);
        }

        taskV2ListMilazoAppInResult(context, SCAPIPathUtil.ExtPath.ExtSubPathFansPage, 0, map, null, FollowsOrFans.class, callback);
    }

    @Override
    public void requestV2FocusType(Context context, int type, int action, String objectId, HttpResponseResultCallback callback) {
        // type 目标类型：1 点赞评论（回复） 2：收藏文章（资讯）3：关注用户

        SCAPIPathUtil.ExtPath extPath = SCAPIPathUtil.ExtPath.ExtSubPathFans;
        // ExtSubPathFans is both the default and the type 3 path. Any type other than 1 or 2
        // therefore goes to ExtSubPathFans; type 7, for example, is sent there.
        if (type == 3) {
            extPath = SCAPIPathUtil.ExtPath.ExtSubPathFans;
        } else if (type == 2) {
            extPath = SCAPIPathUtil.ExtPath.ExtSubPathArticlesFavorite;
        } else if (type == 1) {
            extPath = SCAPIPathUtil.ExtPath.ExtSubPathReplyLike;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("targetId", objectId);
        map.put("action", action);

        // The same targetId and action pair is sent to whichever path was chosen, with connect
        // type 1.
        taskV2MilazoAppResponseResult(context, extPath, 1, map, null, callback);
    }

    /**
     * 发表文章评论
     */
    @Override
    public void requestV2CommentPost(Context context, String comment, String articleId, HttpConnectCallback<SCComment> callback) {
        SCAPIPathUtil.ExtPath extPath = SCAPIPathUtil.ExtPath.ExtSubPathArticlePostComment;
        Map<String, Object> map = new HashMap<>();
        map.put("articleId", articleId);
        map.put("content", comment);

        // The reply payload is parsed as the newly created SCComment.
        taskV2MilazoAppGenericT(context, extPath, 1, map, null, SCComment.class, callback);
    }

    @Override
    public void requestV2CommentDelete(Context context, SCComment comment, HttpResponseResultCallback callback) {
        Map<String, String> mapPathParams = new HashMap<>();
        // The comment id becomes a string path parameter. comment must not be null, because its id
        // is read here.
        mapPathParams.put("id", "" + comment.getCommentId());

        taskV2MilazoAppResponseResult(context, SCAPIPathUtil.ExtPath.ExtSubPathReply, 3, null, mapPathParams, callback);
    }

    /**
     * 回复列表
     */
    @Override
    public void requestV2CommentReplyList(Context context, long commentId, long commentLastId, HttpConnectCallback<List<SCComment>> callback) {
        SCAPIPathUtil.ExtPath extPath = SCAPIPathUtil.ExtPath.ExtSubPathReplyComment;
        Map<String, Object> map = new HashMap<>();
        map.put("lastId", commentLastId);
        map.put("commentId", commentId);
        map.put("pageSize", kPageSize);

        // Paged by lastId and pageSize under one commentId. The list is read from "result".
        taskV2ListMilazoAppInResult(context, extPath, 0, map, null, SCComment.class, callback);
    }

    @Override
    public void requestV2CommentReport(Context context, int type, long commentId, HttpResponseResultCallback callback) {
        SCAPIPathUtil.ExtPath extPath = SCAPIPathUtil.ExtPath.ExtSubPathReport;
        Map<String, Object> map = new HashMap<>();
        map.put("id", commentId);
        map.put("reason", type);
        map.put("type", 0);
        // type is fixed at 0, and the caller's type goes under "reason" instead.
        taskV2MilazoAppResponseResult(context, extPath, 1, map, null, callback);
    }

    /**
     * content - 回复内容
     * commentId - 评论id
     * type - 评论类型
     */
    @Override
    public void requestV2CommentReply(Context context, String content, long commentId, int type, HttpResponseResultCallback callback) {
        SCAPIPathUtil.ExtPath extPath = SCAPIPathUtil.ExtPath.ExtSubPathReplyComment;
        Map<String, Object> map = new HashMap<>();
        map.put("commentId", commentId);
        map.put("content", content);
        map.put("type", type);

        // Posts to the same sub-path that requestV2CommentReplyList reads, using connect type 1
        // instead of 0.
        taskV2MilazoAppResponseResult(context, extPath, 1, map, null, callback);
    }

    /**
     * 文章评论分页列表
     */
    @Override
    public void requestV2Comments(Context context, String articleId, long commentLastId, HttpConnectCallback<List<SCComment>> callback) {
        SCAPIPathUtil.ExtPath extPath = SCAPIPathUtil.ExtPath.ExtSubPathArticleComment;
        Map<String, Object> map = new HashMap<>();
        // lastId paging goes in the query map, while articleId goes into the path through
        // mapParams.
        map.put("lastId", commentLastId);
        map.put("pageSize", kPageSize);

        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("articleId", articleId);

        taskV2ListMilazoAppInResult(context, extPath, 0, map, mapParams, SCComment.class, callback);
    }

    /**
     * 图片上传接口
     */

    @Override
    public void requestV2ImagesUpload(Context context, ArrayList<UploadImage> list, HttpResponseResultCallback callback) {
        // A null or empty list never reaches the network, and the callback is answered at once
        // instead.
        if (list != null && list.size() > 0) {
            SCAPIPathUtil.ExtPath extPath = SCAPIPathUtil.ExtPath.ExtPathMultiMediaCenter;
            SCAPIPathUtil.ExtPath extPath2 = SCAPIPathUtil.ExtPath.ExtSubPathUploadFiles;
            List<SCAPIPathUtil.ExtPath> extPaths = Arrays.asList(extPath, extPath2);

            UploadFilesCommand command = createUploadFilesCommand(context, SCAPIPathUtil.ServerType.ServerTypeApp, extPaths, 1);
            // The JSON Content-Type set by createUploadFilesCommand is removed first, then
            // replaced with multipart/form-data carrying BOUNDARY. The header therefore names the
            // boundary that separates the parts.
            command.getRequestPropery().remove("Content-Type");
            command.setRequestPropery("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
            // The images are set on the command itself, and there is no parameter map.
            command.setUploadImages(list);

            RestFulTask<IHttpCommand, ResponseResult> task = new RestFulTask<>(context);
            task.setHttpConnectCallback(callback);
            BaseRestFulParser parser = new BaseRestFulParser(ResponseResult.class);
            task.setHttpResponseParse(parser);
            task.setResultClass(ResponseResult.class);
            task.startTask(command);
        } else {
            // Reports 400 with a message that the image data must not be empty, and a null result,
            // through the same onConnectFinish a server reply would use.
            if (callback != null) {
                callback.onConnectFinish(400, "图片数据不能为空", null);

            }
        }
    }

    @Override
    public void requestV2HotList(Context context, int currentLen, int type, HttpConnectCallback<List<SCHotInfo>> callback) {
        // Type 0 switches to the full room list with paging. Any other type keeps the hot list and
        // sends no parameters, because the map stays null.
        SCAPIPathUtil.ExtPath extPath = SCAPIPathUtil.ExtPath.ExtSubPathChatRoomHot;
        Map<String, Object> map = null;

        if (type == 0) {
            extPath = SCAPIPathUtil.ExtPath.ExtSubPathChatRoomAll;
            map = new HashMap<>();
            // Converts an offset to a page number. currentLen 25 with kPageSize 10 gives 25 / 10 =
            // 2, plus 1, so page 3. currentLen 0 gives page 1.
            map.put("pageNum", (int) (currentLen / kPageSize) + 1);
            map.put("pageSize", kPageSize);
        }

        List<SCAPIPathUtil.ExtPath> extPaths = Arrays.asList(SCAPIPathUtil.ExtPath.ExtPathUserCenter, extPath);
        taskV2ListInResult(context, SCAPIPathUtil.ServerType.ServerTypeApp, extPaths, 0, map, null, null, SCHotInfo.class, callback);
    }

    /**
     * 获取资讯文章的收藏列表
     */
    @Override
    public void requestV2LikeArticleList(Context context, int startRow, HttpConnectCallback<List<SCNewsV2>> callback) {
        SCAPIPathUtil.ExtPath extPath = SCAPIPathUtil.ExtPath.ExtSubPathArticlesFavorite;

        Map<String, Object> map = new HashMap<>();
        // Same offset conversion: startRow 0 gives page 1, and startRow 10 gives page 2.
        map.put("pageNum", (int) (startRow / kPageSize) + 1);
        map.put("pageSize", kPageSize); // - 页面尺寸

        taskV2ListMilazoAppInResult(context, extPath, 0, map, null, SCNewsV2.class, callback);
    }

    @Override
    public void requestV2NewDetail(Context context, String articleId, HttpConnectCallback<SCNewsV2> callback) {
        SCAPIPathUtil.ExtPath extPath = SCAPIPathUtil.ExtPath.ExtSubPathArticleDetail;

        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("articleId", articleId);

        // No query map is sent, and articleId travels only as a path parameter.
        taskV2MilazoAppGenericT(context, extPath, 0, null, mapParams, SCNewsV2.class, callback);
    }

    @Override
    public void requestV2NewsInfo(Context context, int currentLen, String userId, HttpConnectCallback<List<SCNewsV2>> callback) {

        SCAPIPathUtil.ExtPath extPath = SCAPIPathUtil.ExtPath.ExtSubPathArticles;

        // Offset to page number, as in the other V2 lists. For example, 30 loaded items with
        // kPageSize 10 ask for page 4.
        int pageIndex = (int) (currentLen / kPageSize) + 1;
        Map<String, Object> map = new HashMap<>();

        map.put("pageNum", pageIndex);
        map.put("pageSize", kPageSize);
        if (!TextUtils.isEmpty(userId)) {
            map.put("userId", userId);
        }

        taskV2ListMilazoAppInResult(context, extPath, 0, map, null, SCNewsV2.class, callback);
    }

    @Override
    public void requestV2JierInfo(Context context, String jierId, HttpConnectCallback<SCJierInfo> callback) {
        Map<String, String> mapPathParams = new HashMap<>();
        mapPathParams.put("id", jierId);

        // jierId becomes the "id" path parameter, and the payload is parsed as one SCJierInfo.
        taskV2MilazoAppGenericT(context, SCAPIPathUtil.ExtPath.ExtSubPathJierInfo, 0, null, mapPathParams, SCJierInfo.class, callback);
    }

    @Override
    public void requestV2JierStatusComment(Context context, String comment, long objectId, int commentType, HttpConnectCallback<SCComment> callback) {
        SCAPIPathUtil.ExtPath extPath = SCAPIPathUtil.ExtPath.ExtSubPathStatusComment;
        Map<String, Object> map = new HashMap<>();
        map.put("targetId", objectId);
        map.put("content", comment);
        map.put("type", commentType);

        // A comment on a status uses targetId and type, instead of the articleId used for article
        // comments.
        taskV2MilazoAppGenericT(context, extPath, 1, map, null, SCComment.class, callback);
    }

    @Override
    public void requestV2JierStatusDelete(Context context, long id, HttpResponseResultCallback callback) {
        SCAPIPathUtil.ExtPath extPath = SCAPIPathUtil.ExtPath.ExtSubPathStatusDelete;

        Map<String, String> map = new HashMap<>();
        // The long id becomes the string path parameter "postId", sent with connect type 3.
        map.put("postId", id + "");

        taskV2MilazoAppResponseResult(context, extPath, 3, null, map, callback);
    }

    @Override
    public void requestV2JierStatusDetail(Context context, String id, HttpConnectCallback<SCJierStatus> callback) {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("id", id);

        // The string id is the "id" path parameter, and the reply is parsed as one SCJierStatus.
        taskV2MilazoAppGenericT(context, SCAPIPathUtil.ExtPath.ExtSubPathStatusDetail, 0, null, mapParams, SCJierStatus.class, callback);
    }

    @Override
    public void requestV2JierStatusLike(Context context, long objectId, int action, final HttpConnectCallback<SCJierInfo> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("targetId", objectId);
        map.put("action", action);

        // The reply to a like is parsed as SCJierInfo, not as SCJierStatus.
        taskV2MilazoAppGenericT(context, SCAPIPathUtil.ExtPath.ExtSubPathStatusLike, 1, map, null, SCJierInfo.class, callback);
    }

    @Override
    public void requestV2JierStatusList(Context context, String userId, long lastId, HttpConnectCallback<List<SCJierStatus>> callback) {
        Map<String, Object> map = new HashMap<>();
        // This list is paged by the last id seen, not by page number.
        map.put("lastId", lastId);
        map.put("pageSize", kPageSize); // - 页面尺寸
        if (!TextUtils.isEmpty(userId)) {
            map.put("userId", userId);
        }

        // The list is read from the "result" key of the payload. userId is optional.
        taskV2ListMilazoAppInResult(context, SCAPIPathUtil.ExtPath.ExtSubPathStatus, 0, map, null, SCJierStatus.class, callback);
    }

    @Override
    public void requestV2JierStatusPost(Context context, SCJierStatus jierStatus, final HttpConnectCallback<SCJierStatus> callback) {
        // Final so that the upload callback below can add "images" to the same body after the
        // images are sent.
        final Map<String, Object> mapBody = new HashMap<>();
        // -1 marks a status with neither text nor images. With that value neither branch below
        // runs, so no request is made and callback is never called.
        int type = -1;
        if (!TextUtils.isEmpty(jierStatus.getContent())) {
            // Text sets type 0 and the content. Images later raise the type to 5, so a post with
            // both sends the content with type 5.
            type = 0;
            mapBody.put("type", type);
            mapBody.put("content", jierStatus.getContent());
        }

        final ArrayList<UploadImage> uploadImages = jierStatus.getUploadImages();
        // Any non-empty image list takes precedence over text: type becomes 5 whether or not
        // content is set.
        if (uploadImages != null && uploadImages.size() > 0) {
            type = 5;
        }

        if (type == 5) {
            // Overwrites the 0 stored for text, if there was any, so the body carries a single
            // type.
            mapBody.put("type", type);

            // 先上传图片，再发表带图片地址的状态
            requestV2ImagesUpload(context, uploadImages, new HttpResponseResultCallback() {
                @Override
                public void onConnectFinishParserResult(ResponseResult result) {
                    super.onConnectFinishParserResult(result);

                    int code = result.getCode();
                    String message = result.getMessage();

                    // Bitmaps are recycled as soon as the upload reply arrives, whatever its code,
                    // so they must not be used after posting. The isRecycled check skips bitmaps
                    // that were already recycled.
                    for (UploadImage uploadImage : uploadImages) {
                        if (!uploadImage.getBitmap().isRecycled()) {
                            uploadImage.getBitmap().recycle();
                        }
                    }

                    if (ErrorHandler.isSuccessCode(code)) {
                        // After a successful upload the code is replaced by 4000. Both
                        // upload-failure reports below therefore carry 4000 instead of the success
                        // code.
                        code = 4000;
                        try {
                            // The upload reply is read as an array of PicUploadResult from the
                            // business payload.
                            List<PicUploadResult> list = result.getBusinessArray(PicUploadResult.class);

                            List<String> listUrl = new ArrayList<>();
                            for (PicUploadResult picUploadResult : list) {
                                String fileUrl = picUploadResult.getFileUrl();
                                // Entries without a file URL are skipped. If three images return
                                // and one has no URL, the status is posted with the other two.
                                if (fileUrl != null) {
                                    listUrl.add(fileUrl);
                                }
                            }

                            // The status is posted only if at least one URL came back, and the
                            // post's reply goes straight to the caller's callback.
                            if (listUrl.size() > 0) {
                                mapBody.put("images", listUrl);

                                taskV2MilazoAppGenericT(context, SCAPIPathUtil.ExtPath.ExtSubPathStatus, 1, mapBody, null, SCJierStatus.class, callback);
                            } else if (callback != null) {
                                // When no usable URL came back, the caller gets code 4000, an
                                // image-upload-failed message and null, and no status is posted.
                                callback.onConnectFinish(code, "图片上传失败", null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onConnectFinish(code, "图片上传失败", null);
                            }
                        }
                    } else if (callback != null) {
                        callback.onConnectFinish(code, message, null);
                    }
                }
            });

        } else if (type == 0) {
            // Text-only status: posted at once with type 0 and the content, with no upload step.
            taskV2MilazoAppGenericT(context, SCAPIPathUtil.ExtPath.ExtSubPathStatus, 1, mapBody, null, SCJierStatus.class, callback);
        }

    }
}
