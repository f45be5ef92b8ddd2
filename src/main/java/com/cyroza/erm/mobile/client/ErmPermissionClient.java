package com.cyroza.erm.mobile.client;

import com.cyroza.erm.mobile.domain.ResultDTO;
import com.cyroza.erm.mobile.model.UserButton;

import java.util.List;

/**
 * apppermission
 */
public interface ErmPermissionClient {


    /**
     * 判断用户是否有该按钮权限
     * @param userName 员工工号
     * @param buttonModelCode 按钮唯一标识
     * @return true:有权限，false:无权限
     */
    ResultDTO<Boolean> hasPermission(String userName,String buttonModelCode);


    /**
     * 获取用户按钮权限集合
     * @param userName 员工工号
     * @return 按钮权限集合
     */
    ResultDTO<List<UserButton>> getUserButtonlist(String userName);


    /**
     * 校验用户是否有模块权限
     * @param userName 用户名
     * @param uid 模块唯一标识
     */
    ResultDTO<Boolean> checkPermissionByUser(String userName,String uid);

    /**
     * 通过接口获取APP端所有按钮
     */
    ResultDTO<List<UserButton>> getAllButtonlistForMobile();
}
