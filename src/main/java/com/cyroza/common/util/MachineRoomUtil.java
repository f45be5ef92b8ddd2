/*
 * Classifies IPv4 addresses by machine room, using subnet lists loaded from a YAML topology file
 * when the enum class initializes. Each CIDR entry becomes a SubnetUtilsNew holding its usable
 * host range. NetUtil.addNodeForMap files that range in ipMap under every 24-bit prefix it
 * touches. A lookup shifts the address right by 8 bits, scans that prefix's list for the first
 * range hit and normalizes the room through getFj. getMachineRoomIpRange and isSpanRoom build on
 * that lookup.
 */
package com.cyroza.common.util;

import com.cyroza.common.MroomType;
import com.cyroza.common.TopologyBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;
import org.yaml.snakeyaml.Yaml;

/**
 * machine room util
 *
 */
public enum MachineRoomUtil
{
	INSTANCE;

	private static final Logger LOG = LoggerFactory.getLogger("DATACENTER.LOG");

	private static final String YML_CLIENT_SELF_CFG = "/META-INF/topology.yml";

	private static final String YML_CLIENT_CFG = "/yml/topology.yml";

	private static final String PROPERTIES_CLIENT_CFG = "/META-INF/topology.properties";

	/**
	 * yaml and ipMap are declared above the static block because static initializers run in text
	 * order; placed below it, they would still be null when the block runs.
	 */
	private static final Yaml yaml = new Yaml();

	/**
	 * Keys are address >>> 8, the first three octets. One subnet can sit in several lists, and one
	 * list can hold several subnets, checked in insertion order.
	 */
	private static final Map<Integer, List<SubnetUtilsNew>> ipMap = new HashMap<Integer, List<SubnetUtilsNew>>();

	// init static resource
	static
	{
		TopologyBean toplogy = null;
		// The classpath copy of META-INF/topology.yml is tried first, also inside a jar. If that file
		// is missing, the code falls back to yml/topology.yml. Each stream is closed after loading.
		try (InputStream in = new ClassPathResource("META-INF/topology.yml").getInputStream())
		{
			toplogy = yaml.loadAs(in, TopologyBean.class);
		}
		catch (IOException e1)
		{
			LOG.warn(String.format("Can't find topology.yml in %s", YML_CLIENT_SELF_CFG));
		}

		if (toplogy == null)
		{
			try (InputStream in = ClassLoaderUtils.getResourceAsStream("yml/topology.yml", MachineRoomUtil.class))
			{
				// A missing file leaves toplogy null, which is logged below.
				toplogy = in == null ? null : yaml.loadAs(in, TopologyBean.class);
			}
			catch (IOException e)
			{
				// Only the close can fail here; what was loaded stays.
			}
		}
		// If both sources fail, ipMap stays empty and every lookup returns UNKNOWN.
		if (toplogy == null)
		{
			LOG.info(String.format("Init toplogy failed in %s", YML_CLIENT_CFG));
		}
		// Lists register in the order pbs, m5, m6, gc3, dc1, which decides the winner when ranges
		// under one prefix overlap, since lookup takes the first hit.
		if (toplogy != null && toplogy.getPbs() != null)
		{
			for (String pbsSubnetMask : toplogy.getPbs())
			{
				NetUtil.addNodeForMap(pbsSubnetMask.trim(), MroomType.PBS);
			}
		}
		if (toplogy != null && toplogy.getM5() != null)
		{
			for (String m5SubnetMask : toplogy.getM5())
			{
				NetUtil.addNodeForMap(m5SubnetMask.trim(), MroomType.M5);
			}
		}

		if (toplogy != null && toplogy.getM6() != null)
		{
			for (String m6SubnetMask : toplogy.getM6())
			{
				NetUtil.addNodeForMap(m6SubnetMask.trim(), MroomType.M5);
			}
		}

		if (toplogy != null && toplogy.getGc3() != null)
		{
			for (String shSubnetMask : toplogy.getGc3())
			{
				NetUtil.addNodeForMap(shSubnetMask.trim(), MroomType.DZ);
			}
		}

		if (toplogy != null && toplogy.getDc1() != null)
		{
			for (String dc1SubnetMask : toplogy.getDc1())
			{
				NetUtil.addNodeForMap(dc1SubnetMask.trim(), MroomType.DC);
			}
		}
	}

	static class SubnetUtilsNew
	{

		String ip_list[];

		int netmask;

		int network;

		int address;

		int broadcast;

		Integer low;

		Integer high;

		String jf;

		Set<Integer> preIp = new HashSet<Integer>();

		private boolean inclusiveHostCount = false;

		private int diff = 0;

		public SubnetUtilsNew(String ip, String jf)
		{
			this.jf = jf;
			String[] tem = ip.split(NetUtil.SLASH_REGEX);
			this.ip_list = tem[0].split(NetUtil.DOT_REGEX);
			this.address = NetUtil.matchAddress(ip_list);
			this.netmask = getnetmask(Integer.parseInt(tem[1]));
			this.network = address & netmask;
			this.broadcast = network | ~(netmask);
			this.low = (inclusiveHostCount ? network : broadcast - network > 1 ? network + 1 : 0);
			int low_t = low >>> 8;
			preIp.add(low_t);
			this.high = (inclusiveHostCount ? broadcast : broadcast - network > 1 ? broadcast - 1 : 0);
			int high_t = high.intValue() >>> 8;
			diff = high.intValue() - low.intValue();
			// Steps one prefix at a time from low to high, adding each to preIp; addNum with width
			// 4 is a plain +1 with carry.
			while (low_t != high_t)
			{
				low_t = NetUtil.addNum(low_t, 4);
				preIp.add(low_t);
			}

		}

		/**
		 * 1 << 31 - j parses as 1 << (31 - j), because shift binds looser than minus. A cidrPart
		 * of 22 gives 0xFFFFFC00, and 0 gives 0.
		 */
		private int getnetmask(int cidrPart)
		{
			int netmask_t = 0;
			for (int j = 0; j < cidrPart; ++j)
			{
				netmask_t |= (1 << 31 - j);
			}
			return netmask_t;
		}

		/**
		 * True when address lies between low and high inclusive, measured as an offset from low
		 * against diff.
		 */
		private boolean isInRange(int address)
		{
			int diff_t = address - low.intValue();
			return diff_t >= 0 && diff_t <= diff;
		}

		public Set<Integer> getPreIp()
		{
			return preIp;
		}

	}

	public static class NetUtil
	{

		public static final String DOT_REGEX = "\\.";

		public static final String SLASH_REGEX = "\\/";

		public static int matchAddress(String[] ip_list)
		{
			int addr = 0;
			for (int i = 1; i <= 4; ++i)
			{
				int n = Integer.parseInt(ip_list[i - 1]);
				addr |= ((n & 0xff) << 8 * (4 - i));
			}
			return addr;
		}

		/**
		 * Renders the top three octets, each followed by a dot, so 0x0A732169 gives "10.115.33.".
		 */
		public static String getPreIp(int val)
		{
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 3; i++)
			{
				int ret = val >>> 8 * (3 - i) & 0xFF;
				sb.append(ret).append(".");
			}
			return sb.toString();
		}

		public static int[] toArray(int val)
		{
			int[] ret = new int[4];
			for (int j = 3; j >= 0; --j)
			{
				ret[j] |= (val >>> 8 * (3 - j)) & 0xff;
			}
			return ret;
		}

		public static String format(int[] octets)
		{
			StringBuilder str = new StringBuilder();
			for (int i = 0; i < octets.length; ++i)
			{
				str.append(octets[i]);
				if (i != octets.length - 1)
				{
					str.append(".");
				}
			}
			return str.toString();
		}

		/**
		 * Builds a chain of IpNode bytes from most significant down, adds 1 to the last, lets
		 * IpNode.add carry upward, then reassembles. With w 4, 0x000A73FF gives 0x000A7400; bytes
		 * above w are dropped.
		 */
		public static int addNum(int start, int w)
		{
			IpNode root = null;
			IpNode leaf = null;
			for (int i = w - 1; i > -1; i--)
			{
				IpNode ipNode = new IpNode(start >>> 8 * i & 0xFF);
				if (root == null)
				{
					root = ipNode;
				}
				if (leaf != null)
				{
					ipNode.setFather(leaf);
					leaf.setChild(ipNode);
				}

				leaf = ipNode;
			}
			// add
				leaf.add(1);
			// get num
				int reNum = 0;
			for (int i = w - 1; i > -1; i--)
			{
				reNum |= (root.getNum() & 0xFF) << 8 * i;
				root = root.getChild();
			}
			return reNum;
		}

		/**
		 * Files one subnet under every prefix it covers, creating a list on first use; adding the
		 * same CIDR twice keeps both copies.
		 */
		public static void addNodeForMap(String ip, String jf)
		{
			SubnetUtilsNew subnetUtilsNew = new SubnetUtilsNew(ip, jf);
			Iterator<Integer> iterator = subnetUtilsNew.getPreIp().iterator();
			while (iterator.hasNext())
			{
				Integer key = iterator.next();
				List<SubnetUtilsNew> list = ipMap.get(key);
				if (list == null)
				{
					list = new ArrayList<SubnetUtilsNew>();
					ipMap.put(key, list);
				}
				list.add(subnetUtilsNew);
			}
		}

	}

	static class IpNode
	{

		private int num = 0;

		private IpNode father;

		private IpNode child;

		public IpNode(int num)
		{
			this.num = num;
		}

		/**
		 * getter method
		 * 
		 * @see com.cyroza.common.util.MachineRoomUtil.IpNode#num
		 * @return the num
		 */
		public int getNum()
		{
			return num;
		}

		/**
		 * setter method
		 * 
		 * @see com.cyroza.common.util.MachineRoomUtil.IpNode#num
		 * @param num
		 *            the num to set
		 */
		public void setNum(int num)
		{
			this.num = num;
		}

		/**
		 * getter method
		 * 
		 * @see com.cyroza.common.util.MachineRoomUtil.IpNode#father
		 * @return the father
		 */
		public IpNode getFather()
		{
			return father;
		}

		/**
		 * setter method
		 * 
		 * @see com.cyroza.common.util.MachineRoomUtil.IpNode#father
		 * @param father
		 *            the father to set
		 */
		public void setFather(IpNode father)
		{
			this.father = father;
		}

		/**
		 * getter method
		 * 
		 * @see com.cyroza.common.util.MachineRoomUtil.IpNode#child
		 * @return the child
		 */
		public IpNode getChild()
		{
			return child;
		}

		/**
		 * setter method
		 * 
		 * @see com.cyroza.common.util.MachineRoomUtil.IpNode#child
		 * @param child
		 *            the child to set
		 */
		public void setChild(IpNode child)
		{
			this.child = child;
		}

		/**
		 * Wraps a value over 255 back into a byte and passes 1 to the father node, so 0xFF plus 1
		 * becomes 0 with a carry.
		 */
		public void add(int i)
		{
			this.num += i;
			if (num > 0xFF)
			{
				this.num -= 0x100;
				father.add(1);
			}
		}

	}

	public String getMachineRoomIdentify(int ip)
	{
		// Only subnets whose range touches this address's 24-bit prefix are scanned; a prefix with
		// no list returns UNKNOWN at once.
		List<SubnetUtilsNew> list = ipMap.get(ip >>> 8);
		if (null == list)
		{
			return MroomType.UNKNOWN;
		}
		for (SubnetUtilsNew node : list)
		{
			if (node.isInRange(ip))
			{
				return getFj(node.jf);
			}
		}
		return MroomType.UNKNOWN;
	}

	/**
	 * Null and UNKNOWN pass through unchanged, while PBS and M6 are both reported as M5.
	 */
	public String getFj(String jf)
	{
		String newFj = jf;
		if (newFj != null && !MroomType.UNKNOWN.equals(newFj))
		{
			if (MroomType.PBS.equals(newFj))
			{
				newFj = MroomType.M5;
			}
			if (MroomType.M6.equals(newFj))
			{
				newFj = MroomType.M5;
			}
		}
		return newFj;
	}

	public String getMachineRoomIdentify(String ip)
	{
		return getMachineRoomIdentify(NetUtil.matchAddress(ip.split(NetUtil.DOT_REGEX)));
	}

	/**
	 * Groups addresses by room, keeping duplicates and input order within each list; unknown
	 * addresses collect under the UNKNOWN key. A null or empty list returns null, not an empty
	 * map.
	 */
	public Map<String, List<String>> getMachineRoomIpRange(List<String> iplist)
	{
		Map<String, List<String>> resultMap = null;
		if (iplist == null || iplist.size() == 0)
		{
			return resultMap;
		}
		resultMap = new HashMap<String, List<String>>();
		for (String ip : iplist)
		{
			String jf = getMachineRoomIdentify(ip);
			List<String> list = resultMap.get(jf);
			if (list == null)
			{
				list = new ArrayList<String>();
				resultMap.put(jf, list);
			}
			list.add(ip);
		}
		return resultMap;
	}

	/**
	 * Looks for META-INF/topology.properties through the thread's context class loader, then
	 * through this class, and returns its app.enable value. A missing file, a missing key or a
	 * read failure returns null, and finally closes the stream.
	 */
	public String loadAppEnableTopologyCfg()
	{
		String appEnable = null;
		InputStream in = null;
		try
		{
			// A class loader takes the name without the leading slash that Class.getResourceAsStream takes.
			in = Thread.currentThread().getContextClassLoader().getResourceAsStream(PROPERTIES_CLIENT_CFG.substring(1));
			if (in == null)
			{
				in = MachineRoomUtil.class.getResourceAsStream(PROPERTIES_CLIENT_CFG);
			}

			if (in == null)
			{
				LOG.info(String.format("Can't find topology.properties in %s", PROPERTIES_CLIENT_CFG));
				return appEnable;
			}

			Properties prop = new Properties();
			prop.load(in);
			appEnable = prop.getProperty("app.enable");
			if (appEnable != null)
			{
				LOG.info(String.format("Find domain name %s from topology.properties.", appEnable));
				return appEnable;
			}

			LOG.info("Can't find app.enable from topology.properties.");
			return null;
		}
		catch (Exception e)
		{
			LOG.error(String.format("Can't find topology.properties in %s", PROPERTIES_CLIENT_CFG), e);
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (Exception e)
				{
				}
			}
		}
		return appEnable;
	}

	public int isSpanRoom(String fromIp, String toIp)
	{
		// Each distinct room becomes one map key. Two addresses in one room give ONLY_ROOM, and
		// addresses in two rooms give SPAN_ROOM. Two unknown addresses share the UNKNOWN key, so
		// they give ONLY_ROOM, while one known and one unknown address give SPAN_ROOM.
		List<String> iplist = new ArrayList<String>(Arrays.asList(fromIp, toIp));
		List<String> roomMark = new ArrayList<String>(2);
		Map<String, List<String>> map = MachineRoomUtil.INSTANCE.getMachineRoomIpRange(iplist);
		for (Map.Entry<String, List<String>> entry : map.entrySet())
		{
			if (entry.getValue().size() != 0)
			{
				roomMark.add(entry.getKey());
			}
		}
		if (roomMark.size() == 1)
		{
			return MroomType.ONLY_ROOM;
		}
		else if (roomMark.size() == 2)
		{
			return MroomType.SPAN_ROOM;
		}
		else
		{
			return MroomType.UNKNOWN_ROOM;
		}
	}

	public static void main(String[] args)
	{
		System.out.println("x=" + MachineRoomUtil.INSTANCE.getMachineRoomIdentify("10.115.33.105"));
	}
}
