package com.cyroza.erm.mobile.client;

import com.cyroza.erm.mobile.domain.ResultDTO;
import com.cyroza.erm.mobile.model.mongo.UserOperatorLog;

/**
 * 记录用户操作日志
 *
 */
public interface ErmOperationLogClient {

	/**
	 * 记录用户操作日志
	 * 
	 * @param userOperatorLog
	 * @param ip
	 * @return 保存成功:true，保存失败:false
	 */
	ResultDTO<Boolean> insertOperatorLog(UserOperatorLog userOperatorLog,String ip);
}
