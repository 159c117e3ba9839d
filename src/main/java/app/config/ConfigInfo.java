/*
 * Holds a process-wide singleton that reads network timeout and thread settings from a bundled XML
 * resource. It then runs a two-step startup through HttpWorker: a config request tagged 0 returns
 * the table, field and type schema, and a login request tagged 1 returns the user id. Both replies
 * arrive in onResponse, which fills the tables list, sets ready, builds the ResponseHandler
 * session and then notifies the InitCallback. getInstance waits for ready, so init or connect must
 * be called first. The schema queries (hasTable, hasField, getFieldType, isValidValue) read the
 * list that the tag-0 reply fills.
 */
package app.config;

import app.data.UrlEncoder;
import app.log2.Log2;
import app.session.ResponseHandler;
import app.session.SessionConfig;
import net.jalvovia.client.HttpRequest;
import net.jalvovia.client.HttpThreadPool;
import net.jalvovia.client.HttpWorker;
import net.jalvovia.client.ResultCode;
import net.jalvovia.client.ResultListener;
import net.jalvovia.client.ServerTimeChecker;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ConfigInfo implements ResultListener, ResultSink {

    /**
     * Created eagerly when the class loads, so the constructor's XML read runs once, before any
     * init call.
     */
    private static ConfigInfo instance = new ConfigInfo();
    /**
     * Filled only from a successful tag-0 reply and never cleared. Lookups scan it in order and
     * stop at the first table whose name matches.
     */
    private ArrayList<ConfigTable> tables;
    private String gameName;
    private String userName;
    private String password;
    private int userId;
    private InitCallback callback;
    /**
     * Becomes true only after the login reply has been handled; getInstance polls it.
     */
    private boolean ready;
    private boolean initializing;
    private ResponseHandler session;
    private String serverUrl;
    private SessionConfig listener;

    private ConfigInfo() {
        tables = new ArrayList<ConfigTable>();
        try{
            // Only XML and IO errors are caught here. A missing timeout or netthread attribute
            // gives null from getAttribute, and parseInt then throws NumberFormatException.
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            InputStream input = getClass().getResourceAsStream("/com/sg/net/config.xml");
            Document doc = builder.parse(input);
            doc.normalize();
            NodeList list = doc.getElementsByTagName("config");
            // Only the first config element in the resource is read.
            Node node = list.item(0);
            //设置超时
            int timeout = Integer.parseInt(getAttribute(node,"timeout"));
            HttpWorker.connectTimeoutSeconds = timeout;
            int netthread = Integer.parseInt(getAttribute(node,"netthread"));
            HttpThreadPool.maxThreads = netthread;
        }catch (ParserConfigurationException e){
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }catch (SAXException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the connect timeout that the constructor loaded from the XML.
     */
    public static void setTimeout(int t) {
        HttpWorker.connectTimeoutSeconds = t;
    }

    /**
     * Returns null when the attribute is absent instead of throwing.
     */
    private String getAttribute(Node node, String name)
    {
        String value = null;
        NamedNodeMap namedNodeMap = node.getAttributes();
        Node name_node = namedNodeMap.getNamedItem(name);
        if(name_node != null) value = name_node.getNodeValue();
        return value;
    }

    //初始化过程
    private void sendConfigRequest(String gameName, String url, String userName, String password) {
        //初始化参数
        this.gameName = gameName;
        this.userName = userName;
        this.password = password;
        this.serverUrl = url;
        this.ready = false;

        // Builds a comma-separated key:value body. For example, gameName g, user u and a null
        // password give config,gameName:g,user:u,pwd: with pwd left empty.
        StringBuffer buffer = new StringBuffer();
        buffer.append("config,");
        buffer.append("gameName:");
        buffer.append(gameName);
        buffer.append(",");
        buffer.append("user:");
        buffer.append(userName);
        buffer.append(",");
        buffer.append("pwd:");
        if (password != null) {
            buffer.append(password);
        }
        // 请求标记0：表配置信息
        HttpWorker.submit(new HttpRequest(0, buffer.toString(), url, this, UrlEncoder.getInstance()));
        // Set after the request is handed to HttpWorker; onResponse clears it on failure or after
        // login.
        this.initializing = true;
    }

    public static void init(String gameName, String url, String userName, String password, InitCallback callback) {
        // Uses a new SessionConfig when the caller supplies none.
        init(gameName,url,userName, password,callback, new SessionConfig());
    }
    public static void connect(String gameName, String url, String userName, String password, InitCallback callback) {
        // Alias that takes the same path as the five-argument init.
        init(gameName, url, userName, password, callback);
    }
    public static void init(String gameName, String url, String userName, String password, InitCallback callback, SessionConfig listener) {
        // The server time check is submitted before the config request, on the same worker.
        HttpWorker.submit(ServerTimeChecker.getInstance());
        // The callback and listener are stored on the singleton before the request goes out, so
        // onResponse can reach them.
        instance.callback = callback;
        instance.listener = listener;
        instance.sendConfigRequest(gameName, url, userName, password);
    }


    public static ConfigInfo getInstance() {
        // Sleeps 500 ms between checks and logs once on the first wait. After 20 sleeps (about 10
        // seconds) it returns null; an instance that is already ready returns at once with no log.
        int num = 0;
        while(!instance.isReady()){
            try{
                Thread.sleep(500L);
            }catch (Exception _ex){}
            if(num==0) Log2.info("ConfigInfo","wait for initializing...");
            num++;
            if(num >= 20) {
                Log2.info("ConfigInfo", "Config has not bean initialized,you need to call ConfigInfo.init method first.");
                return null;
            }
        }

        return instance;
    }

    //字段类型的获取
    public FieldType getFieldType(String tablename, String fieldname) {
        // Returns null both for an unknown table and for a known table that lacks the field.
        for (ConfigTable table : tables) {
            if (table.getName().equals(tablename)) {
                return table.getField(fieldname);
            }
        }
        return null;
    }
    public String getGameName(){
        return gameName;
    }

    //初始化回调,先获取表配置信息，再login
    @Override
    public void onResponse(ResultCode resultCode, String content, int tag, String backgroundAttach) {
        //以下是报错处理
        if (resultCode == ResultCode.OK) {
            // A transport-level OK can still carry a server error, marked by an err: prefix; the
            // callback then gets the whole reply as its message.
            if (content.startsWith("err:")) {
                Log2.info("ConfigInfo", "config init error " + content);
                initializing = false;
                if (this.callback != null) {
                    this.callback.onResult(InitResult.FAIL, content);
                }
                return;
            }
        } else {
            // On a non-OK result code the callback receives the code's text.
            Log2.info("ConfigInfo", "config init error:" + resultCode.toString());
            initializing = false;
            if (this.callback != null) {
                String errorStr;
                errorStr = resultCode.toString();
                this.callback.onResult(InitResult.FAIL, errorStr);
            }
            return;
        }
        //以下是正常操作
        if(tag == 0){
            //先取表名，再取表内字段信息
            int index = content.indexOf("tables:{") + "tables:{".length();
            // Each section is found by its name:{ marker and cut at the next }. For example,
            // tables:{a,b} gives ["a","b"].
            int end_index = content.indexOf("}", index);
            String ts = content.substring(index, end_index);
            String[] tables = ts.split(",");
            index = content.indexOf("fieldNums:{") + "fieldNums:{".length();
            end_index = content.indexOf("}", index);
            String fns = content.substring(index, end_index);
            String[] fieldNums = fns.split(",");
            // Each count says how many consecutive entries of fields and types belong to the table
            // at the same position.
            int[] fns2 = new int[fieldNums.length];
            for (int i = 0; i < fieldNums.length; i++) {
                fns2[i] = Integer.parseInt(fieldNums[i]);
            }
            index = content.indexOf("fields:{") + "fields:{".length();
            end_index = content.indexOf("}", index);
            String fs = content.substring(index, end_index);
            String[] fields = fs.split(",");
            index = content.indexOf("types:{") + "types:{".length();
            end_index = content.indexOf("}", index);
            String ty = content.substring(index, end_index);
            String[] types = ty.split(",");
            content.indexOf("}", content.indexOf("server:{") + "server:{".length());
            for (int i = 0; i < tables.length; i++) {
                String tab = tables[i];
                // start is the sum of the counts of earlier tables. With counts {2,3}, table 0
                // takes fields 0–1 and table 1 takes fields 2–4. fields and types are parallel
                // arrays indexed the same way.
                int start = 0;
                for (int j = (i - 1); j >= 0; j--) {
                    start += fns2[j];
                }
                int end = start + fns2[i];
                ConfigTable table = new ConfigTable(tab);
                for (int j = start; j < end; j++) {
                    // Any type string other than int or string is stored as UNKOWN.
                    table.putField(fields[j], FieldType.fromString(types[j]));
                }
                this.tables.add(table);
            }
            //发送验证请求
            StringBuffer buffer = new StringBuffer();
            // The login body mirrors the config body but starts with login, and goes to the same
            // serverUrl.
            buffer.append("login,");
            buffer.append("gameName:");
            buffer.append(gameName);
            buffer.append(",");
            buffer.append("user:");
            buffer.append(userName);
            buffer.append(",");
            buffer.append("pwd:");
            if (password != null) {
                buffer.append(password);
            }
            // 请求标记1：登录验证
            HttpWorker.submit(new HttpRequest(1, buffer.toString(), serverUrl, this, UrlEncoder.getInstance()));
        }else if(tag == 1){
            // 响应内容前8个字符之后是用户id
            int uid = Integer.parseInt(content.substring(8,content.length()));
            // The id is the reply after its first 8 characters; a non-numeric remainder throws
            // NumberFormatException.
            this.userId = uid;
            this.initializing = false;
            this.ready = true;
            // The session exists only from this point; setListener passes the stored listener into
            // it.
            this.session = new ResponseHandler(gameName, serverUrl);
            this.setListener(listener);

            if (this.callback != null) {
                this.callback.onResult(InitResult.SUCCESS, content);
            }
        }
    }

    /**
     * Needs the session created by the login reply. Before login, session is still null.
     */
    public void setListener(SessionConfig listener){
        this.listener = listener;
        session.configure(listener);
    }

    //查找有无某表
    public boolean hasTable(String tablename) {
        for (ConfigTable table : tables) {
            if (table.getName().equals(tablename)) {
                return true;
            }
        }
        return false;
    }
    //判断字段值是数据库表中的有效数据
    //例如，从数据库中的player表中获取name字段，它的类型是字符串类型 后面跟着一个字符串变量namevar
    //那么 isValidValue("player ","name ",namevar)-> true
    public boolean isValidValue(String tablename, String fieldName, Object var) {
        // Checking that the field exists first makes a missing field return false. For example, an
        // INT field with Integer 5 gives true, with a Long gives false, and an UNKOWN field gives
        // false.
        if (!hasField(tablename, fieldName)) {
            return false;
        }
        FieldType type = getFieldType(tablename, fieldName);
        if ((type == FieldType.INT) && (var instanceof Integer)) {
            return true;
        }
        if ((type == FieldType.STRING) && (var instanceof String)) {
            return true;
        }
        return false;
    }

    //是否有该字段
    public boolean hasField(String tablename, String fieldname) {
        // Only the first table with a matching name is consulted.
        for (ConfigTable table : tables) {
            if (table.getName().equals(tablename)) {
                return table.hasField(fieldname);
            }
        }

        return false;
    }


    public String getServerUrl() {
        return this.serverUrl;
    }

    /**
     * Stays 0 until a login reply has been handled.
     */
    public int getUserId() {
        return this.userId;
    }

    public boolean isReady() {
        return this.ready;
    }
}
