/*
 * JavaBean holding a strategy string and a value string, filled from YAML by
 * DynamicGroupUtil.getDynamicGroupStrategyInfo through its setters.
 */
package com.alibaba.dubbo.common.dgroup;

/**
 * 需要动态配置的IP范围
 */
@Deprecated
public class DynamicGroup{
	private String _rStrategy;
	private String _rValue;
	
	public String get_rStrategy() {
		return _rStrategy;
	}
	public void set_rStrategy(String _rStrategy) {
		this._rStrategy = _rStrategy;
	}
	public String get_rValue() {
		return _rValue;
	}
	public void set_rValue(String _rValue) {
		this._rValue = _rValue;
	}
}
