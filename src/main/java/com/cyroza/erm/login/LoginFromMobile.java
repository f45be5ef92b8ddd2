package com.cyroza.erm.login;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyroza.erm.mobile.client.ErmUserAuthenticateClient;
import com.cyroza.erm.mobile.domain.ResultDTO;
import com.cyroza.erm.mobile.model.UserLoginInfo;

import org.springframework.context.support.ClassPathXmlApplicationContext;

public class LoginFromMobile {

    /**
     * One Spring context from AC-dubbo-consumer.xml, with its registry connection and threads,
     * shared by every call.
     */
    private static final ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(new String[]{"AC-dubbo-consumer.xml"});

    /**
     * Calls loginMobile through the shared context's client.
     * Returns null when the service returns no result; otherwise the ResultDTO converted by
     * fastjson into a JSONObject.
     */
    public static JSONObject getUserInfo(String userName, String password,String deviceNo,String devicesDesc,String ip){
        JSONObject jo = null;
        ErmUserAuthenticateClient  ermUserAuthenticateClient = (ErmUserAuthenticateClient)context.getBean("ermUserAuthenticateClient");
        ResultDTO<UserLoginInfo> loginResultDTO = ermUserAuthenticateClient.loginMobile(userName, password, deviceNo, devicesDesc, ip);
        if(loginResultDTO!=null){
            jo = (JSONObject)JSON.toJSON(loginResultDTO);
        }
        return jo;
    }

    public static void main(String[] args) {
        // Sample call; the password argument is a placeholder.
        JSONObject jo = getUserInfo("user0001","PASSWORD_PLACEHOLDER","0001_null_null_null","iphone6s","127.0.0.1");
        System.out.println(jo);
    }

}
