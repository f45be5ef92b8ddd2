package com.cyroza.erm.mobile.client;

import com.cyroza.erm.mobile.domain.ResultDTO;
import com.cyroza.erm.mobile.model.FindPasswordResult;
import com.cyroza.erm.mobile.model.PositionInfo;
import com.cyroza.erm.mobile.model.RoleInfo;
import com.cyroza.erm.mobile.model.UserInfo;
import com.cyroza.erm.mobile.model.UserLoginInfo;
import com.cyroza.erm.mobile.model.VerifyRandomCodeResult;

import java.util.List;

import javax.validation.constraints.NotNull;

/**
 * 用户调接口
 */
public interface ErmUserAuthenticateClient {
    /**
     * mobile用户登录
     * @param userName 用户名
     * @param password 用户密码
     * @param deviceNo 设备唯一值
     * @param devicesDesc 设备类型
     * @param ip IP
     * @return UserLoginInfoBO 的response code:
     *  1	帐号不存在
     *  2	帐号未激活
     *  3	帐号状态异常
     *  4	帐号与设备不符合
     *  5	该设备已绑定其它帐号
     *  6	帐号密码过期
     *  7	帐号密码错误
     *  8   账号校验通过
     *  9	其它
     */
    ResultDTO<UserLoginInfo> loginMobile(@NotNull String userName,@NotNull String password,@NotNull String deviceNo,@NotNull String devicesDesc,@NotNull String ip);

    /**
     * mobile用户修改密码
     * @param userName 用户名
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     * @return 是否成功：true-成功，false-失败，或入参空
     */
    ResultDTO<Boolean> changePassword(String userName,@NotNull String oldPassword,@NotNull String newPassword);

    /**
     * Token verification returns a string payload; no contract for it is documented here.
     */
    ResultDTO<String> verifyToken(String token);

    /**
     * 设置当前岗位
     * @param  userName 用户名
     * @param  positionId 岗位ID
     * @return true:可以
     *          false:不可以
     */
    ResultDTO<Boolean> setCurrentPosition(String userName,String positionId);

    /**
     * 修改密码或忘记密码发送随机验证码
     * @param userName 用户名
     * @param type 发送随机验证码类型
     * @return 是否发送成功 true:成功
     *          false:不成功
     */
    ResultDTO<Boolean> sendRandomCode(String userName,String type);

    /**
     * 校验随机验证码
     * @param userName 用户名
     * @param randomCode 随机验证码
     * @param type 发送随机验证码类型
     */
    ResultDTO<VerifyRandomCodeResult>  verifyRandomCode(String userName,String randomCode,String type);

    /**
     * 忘记密码
     * @param userName 用户名
     * @return FindPasswordResult
     */
    ResultDTO<FindPasswordResult> findPasswordByUserName(@NotNull String userName);


    /**
     * 用户注销
     * @param userName 用户名
     * @return 是否注销成功
     */
    ResultDTO<Boolean> logOut(@NotNull String userName);



    /**
     * 根据工号获取用户信息
     * @param j_username 工号
     * @return 用户信息
     */
    ResultDTO<UserInfo> getUserInfo(String j_username);

    /**
     * 根据工号获取岗位信息
     * @param j_username 工号
     * @return 岗位信息
     */
    ResultDTO<List<PositionInfo>> getUserPositonInfo(String j_username);

    /**
     * 根据工号获取角色信息
     * @param j_username 工号
     * @return 角色信息
     */
    ResultDTO<List<RoleInfo>> getUserRoleInfo(String j_username);


}
