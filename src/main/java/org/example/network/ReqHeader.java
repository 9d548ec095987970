package org.example.network;

import java.util.HashMap;

import org.example.Hash.Password;

public class ReqHeader {
    /**
     * Builds the header map shared by all requests. One session ID is drawn here, so the
     * User-Agent and the session_id header always carry the same value.
     */
    public static HashMap<String, String> biliClient(String buvid,String clientVersionName,int clientVersionCode,String osVersion,String Dev_name,String mid){
        HashMap<String, String> cl=new HashMap<>();
        //会话ID固定8位
        String sessionID= Password.randomGenerate(8);
        System.out.println("会话ID："+sessionID);
        // innerVer is the version code with "10" appended as text, e.g. 8020300 becomes 802030010.
        cl.put("User-Agent","Mozilla/5.0 (Linux; Android "+osVersion+"; "+Dev_name+" Build/N2G47H; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/81.0.4044.117 Mobile Safari/537.36 os/android model/"+Dev_name+" build/"+clientVersionCode+" osVer/"+osVersion+" sdkInt/25 network/2 BiliApp/"+clientVersionCode+" mobi_app/android channel/huawei Buvid/"+buvid+" sessionID/"+sessionID+" innerVer/"+clientVersionCode+"10 c_locale/zh_CN s_locale/zh_CN disable_rcmd/0 "+clientVersionName+" os/android model/"+Dev_name+" mobi_app/android build/"+clientVersionCode+" channel/alifenfa innerVer/"+clientVersionCode+"10 osVer/"+osVersion+" network/2");
        cl.put("bili-http-engine", "cronet");
        cl.put("x-bili-mid", mid);
        cl.put("buvid", buvid);
        cl.put("APP-KEY", "android64");
        cl.put("session_id", sessionID);
        return cl;
    }
}
