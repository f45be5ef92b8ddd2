/*
 * STAND-IN, not the ERM server: the real sign-in and permission service is not rebuilt here.
 * It answers the three ERM client interfaces from their arguments alone (no accounts, no
 * permissions, nothing stored) and is exported over dubbo on 127.0.0.1, registered in ZooKeeper.
 */
package com.cyroza.erm.stub;

import com.alibaba.dubbo.config.ApplicationConfig;
import com.alibaba.dubbo.config.ProtocolConfig;
import com.alibaba.dubbo.config.RegistryConfig;
import com.alibaba.dubbo.config.ServiceConfig;
import com.cyroza.erm.mobile.base.enums.ErmLoginResultEnum;
import com.cyroza.erm.mobile.base.enums.FindPasswordResultEnum;
import com.cyroza.erm.mobile.client.ErmOperationLogClient;
import com.cyroza.erm.mobile.client.ErmPermissionClient;
import com.cyroza.erm.mobile.client.ErmUserAuthenticateClient;
import com.cyroza.erm.mobile.domain.ResultDTO;
import com.cyroza.erm.mobile.model.FindPasswordResult;
import com.cyroza.erm.mobile.model.PositionInfo;
import com.cyroza.erm.mobile.model.RoleInfo;
import com.cyroza.erm.mobile.model.UserButton;
import com.cyroza.erm.mobile.model.UserInfo;
import com.cyroza.erm.mobile.model.UserLoginInfo;
import com.cyroza.erm.mobile.model.VerifyRandomCodeResult;
import com.cyroza.erm.mobile.model.mongo.UserOperatorLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.lang.StringUtils;

public class ErmServerStandIn implements ErmUserAuthenticateClient, ErmPermissionClient, ErmOperationLogClient {

	/**
	 * Exports the stand-in for the three interfaces with protocol host 127.0.0.1, remote only.
	 */
	public static void export(String registryAddress) {
		ApplicationConfig application = new ApplicationConfig("erm-server-stand-in");
		application.setQosEnable(false);
		ProtocolConfig protocol = new ProtocolConfig("dubbo", -1);
		// 127.0.0.1 written short: dubbo 2.6 binds any address it takes for loopback to 0.0.0.0.
		protocol.setHost("127.1");
		ErmServerStandIn standIn = new ErmServerStandIn();
		for (Class<?> type : ErmServerStandIn.class.getInterfaces()) {
			ServiceConfig<Object> service = new ServiceConfig<Object>();
			service.setApplication(application);
			service.setRegistry(new RegistryConfig(registryAddress));
			service.setProtocol(protocol);
			service.setScope("remote");
			service.setInterface(type);
			service.setRef(standIn);
			service.export();
		}
	}

	/**
	 * args[0]: the registry, zookeeper://localhost:2181 when not given. Runs until stopped.
	 */
	public static void main(String[] args) throws InterruptedException {
		export(args.length > 0 ? args[0] : "zookeeper://localhost:2181");
		System.out.println("ERM stand-in exported");
		new CountDownLatch(1).await();
	}

	private static <T> ResultDTO<T> answer(Integer code, String msg, T result) {
		ResultDTO<T> dto = new ResultDTO<T>();
		dto.setResponseCode(code);
		dto.setResponseMsg(msg);
		dto.setResult(result);
		return dto;
	}

	private static ResultDTO<Boolean> answer(boolean result) {
		return answer(null, null, result);
	}

	@Override
	public ResultDTO<UserLoginInfo> loginMobile(String userName, String password, String deviceNo, String devicesDesc, String ip) {
		// This decides from blankness alone, unlike a sign-in service that checks the account: a
		// blank user name gives AccountNoExist, a blank password gives AccountPasswordError, and
		// any other pair gives AccountAuthenticate.
		ErmLoginResultEnum code = StringUtils.isBlank(userName) ? ErmLoginResultEnum.AccountNoExist
				: StringUtils.isBlank(password) ? ErmLoginResultEnum.AccountPasswordError : ErmLoginResultEnum.AccountAuthenticate;
		UserLoginInfo info = null;
		if (code == ErmLoginResultEnum.AccountAuthenticate) {
			info = new UserLoginInfo();
			info.setUserName(userName);
			info.setDeviceNo(deviceNo);
		}
		return answer(code.getCode(), code.getComments(), info);
	}

	@Override
	public ResultDTO<Boolean> changePassword(String userName, String oldPassword, String newPassword) {
		return answer(StringUtils.isNotBlank(userName) && StringUtils.isNotBlank(oldPassword) && StringUtils.isNotBlank(newPassword));
	}

	@Override
	public ResultDTO<String> verifyToken(String token) {
		return answer(null, null, StringUtils.isBlank(token) ? null : token);
	}

	@Override
	public ResultDTO<Boolean> setCurrentPosition(String userName, String positionId) {
		return answer(StringUtils.isNotBlank(userName) && StringUtils.isNotBlank(positionId));
	}

	@Override
	public ResultDTO<Boolean> sendRandomCode(String userName, String type) {
		return answer(StringUtils.isNotBlank(userName));
	}

	@Override
	public ResultDTO<VerifyRandomCodeResult> verifyRandomCode(String userName, String randomCode, String type) {
		VerifyRandomCodeResult result = new VerifyRandomCodeResult();
		result.setVerifyStatus(StringUtils.isNotBlank(userName) && StringUtils.isNotBlank(randomCode));
		return answer(null, null, result);
	}

	@Override
	public ResultDTO<FindPasswordResult> findPasswordByUserName(String userName) {
		FindPasswordResultEnum code = StringUtils.isBlank(userName) ? FindPasswordResultEnum.AccountNoExist : FindPasswordResultEnum.FindSuccess;
		FindPasswordResult result = new FindPasswordResult();
		result.setVerifyStatus(code == FindPasswordResultEnum.FindSuccess);
		result.setNickName(userName);
		return answer(code.getCode(), code.getComments(), result);
	}

	@Override
	public ResultDTO<Boolean> logOut(String userName) {
		return answer(StringUtils.isNotBlank(userName));
	}

	@Override
	public ResultDTO<UserInfo> getUserInfo(String j_username) {
		UserInfo info = new UserInfo();
		info.setUserName(j_username);
		return answer(null, null, info);
	}

	@Override
	public ResultDTO<List<PositionInfo>> getUserPositonInfo(String j_username) {
		return answer(null, null, (List<PositionInfo>) new ArrayList<PositionInfo>());
	}

	@Override
	public ResultDTO<List<RoleInfo>> getUserRoleInfo(String j_username) {
		return answer(null, null, (List<RoleInfo>) new ArrayList<RoleInfo>());
	}

	/**
	 * The stand-in knows no permissions: every check answers false, every list is empty.
	 */
	@Override
	public ResultDTO<Boolean> hasPermission(String userName, String buttonModelCode) {
		return answer(false);
	}

	@Override
	public ResultDTO<List<UserButton>> getUserButtonlist(String userName) {
		return answer(null, null, (List<UserButton>) new ArrayList<UserButton>());
	}

	@Override
	public ResultDTO<Boolean> checkPermissionByUser(String userName, String uid) {
		return answer(false);
	}

	@Override
	public ResultDTO<List<UserButton>> getAllButtonlistForMobile() {
		return answer(null, null, (List<UserButton>) new ArrayList<UserButton>());
	}

	@Override
	public ResultDTO<Boolean> insertOperatorLog(UserOperatorLog userOperatorLog, String ip) {
		return answer(userOperatorLog != null);
	}
}
