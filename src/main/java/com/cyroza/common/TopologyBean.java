package com.cyroza.common;

/**
 * machine room topology bean
 *
 */
public class TopologyBean
{

	private String[] m5;
	private String[] m6;
	private String[] pbs;
	private String[] gc3;
	private String[] dc1;

	/**
	 * getter method
	 * 
	 * @see com.cyroza.common.TopologyBean#m5
	 * @return the m5
	 */
	public String[] getM5()
	{
		return m5;
	}

	/**
	 * setter method
	 * 
	 * @see com.cyroza.common.TopologyBean#m5
	 * @param m5
	 *            the m5 to set
	 */
	public void setM5(String[] m5)
	{
		this.m5 = m5;
	}

	/**
	 * getter method
	 * 
	 * @see com.cyroza.common.TopologyBean#m6
	 * @return the m6
	 */
	public String[] getM6()
	{
		return m6;
	}

	/**
	 * setter method
	 * 
	 * @see com.cyroza.common.TopologyBean#m6
	 * @param m6
	 *            the m6 to set
	 */
	public void setM6(String[] m6)
	{
		this.m6 = m6;
	}

	/**
	 * getter method
	 * 
	 * @see com.cyroza.common.TopologyBean#pbs
	 * @return the pbs
	 */
	public String[] getPbs()
	{
		return pbs;
	}

	/**
	 * setter method
	 * 
	 * @see com.cyroza.common.TopologyBean#pbs
	 * @param pbs
	 *            the pbs to set
	 */
	public void setPbs(String[] pbs)
	{
		this.pbs = pbs;
	}

	/**
	 * getter method
	 * 
	 * @see com.cyroza.common.TopologyBean#gc3
	 * @return the gc3
	 */
	public String[] getGc3()
	{
		return gc3;
	}

	/**
	 * setter method
	 * 
	 * @see com.cyroza.common.TopologyBean#gc3
	 * @param gc3
	 *            the gc3 to set
	 */
	public void setGc3(String[] gc3)
	{
		this.gc3 = gc3;
	}

	/**
	 * getter method
	 * 
	 * @see com.cyroza.common.TopologyBean#dc1
	 * @return the dc1
	 */
	public String[] getDc1()
	{
		return dc1;
	}

	/**
	 * setter method
	 * 
	 * @see com.cyroza.common.TopologyBean#dc1
	 * @param dc1
	 *            the dc1 to set
	 */
	public void setDc1(String[] dc1)
	{
		this.dc1 = dc1;
	}

}
