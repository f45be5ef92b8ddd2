/*
 * Decides whether a consumer may call a given provider by comparing location-prefixed groups,
 * falling back toward coarser locations level by level. A node's location comes from getTopology,
 * a slash path that getExtendGroupPrefixs turns into a dot path with its most specific part first;
 * extendGroup puts such positions in front of each group. isMatch extends both groups with their
 * "position" URL parameters, then strips one leading segment per level with demotionGroup. It
 * accepts the provider at the first level where it shares a group with the consumer, unless
 * another provider of the service already shares one there. The static flags enable and
 * matcheScript steer isMatch.
 */
package com.alibaba.dubbo.common.utils;

import com.alibaba.dubbo.common.Constants;
import com.alibaba.dubbo.common.URL;
import com.alibaba.dubbo.common.logger.Logger;
import com.alibaba.dubbo.common.logger.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;

public class PriorityGroupUtil {
    private static final Logger LOG = LoggerFactory.getLogger(PriorityGroupUtil.class);
    
    /**
     * Separates position segments inside an extended group; demotionGroup cuts through its first
     * occurrence.
     */
    public static final String LEVEL_SEPARATOR = ".";
    
    public static final int START_LEVEL = 0;
    
    public static final int END_LEVEL = -1;
    
    /**
     * When false, isMatch ignores positions and compares plain groups only.
     */
    private static boolean enable = true;
    
    /**
     * When non-null, evaluated at each isMatch level; the result's string form must parse as true
     * to keep falling back.
     */
    private static String matcheScript = null;
    
    public static final int THRESHOLD_BASE = 10;
    public static final String THRESHOLD_PERCENT = Util.getPercent(3, THRESHOLD_BASE);
    
    
    /**
     * Tries the topology system property, then the first line of .topology in the home directory,
     * then the fallbacks below; may return null. Each call rereads these sources.
     */
    public static String getTopology() {
        String toplogy = System.getProperty("topology");
        if (toplogy == null) {
            try {
                File topologyFile = new File(new File(System.getProperty("user.home")), ".topology");
                String[] lines = IOUtils.readLines(topologyFile);
                if (lines != null && lines.length > 0) {
                    toplogy = lines[0];
                }
            } catch (IOException e) {
                // A missing or unreadable file is only logged, and the lookup goes on.
                LOG.error(String.format("Can't find .topology in %s", System.getProperty("user.home")), e);
            }
        }
        // 属性和文件都未设置时取环境变量, 仍未设置时按本机IP推断
        toplogy = toplogy != null ? toplogy : System.getenv("TOPOLOGY_ENV");
        if (toplogy == null) {
            String ip = NetUtils.getLocalAddress().getHostAddress();
            if (ip.startsWith("10.58.")) {
                String[] ipArray = ip.split("\\.");
                // The third octet is checked as numeric before parsing, so parsing cannot throw:
                // 10.58.20.x and 10.58.173.x give /m5, 10.58.172.x gives /pbs. Other addresses
                // leave the topology null.
                if (org.apache.commons.lang.StringUtils.isNumeric(ipArray[2]) && (Integer.parseInt(ipArray[2]) <= 22 || Integer.parseInt(ipArray[2]) == 173)) {
                    toplogy = "/m5";
                }else {
                    toplogy = "/pbs";
                }
            }
        }
        
        LOG.info("Topology = " + toplogy);
        
        return toplogy;
    }
    
    /**
     * The topology is getTopology()'s; null gives no prefixes.
     * With topology "" the split gives [""]. Removing "" leaves no elements, so the join gives ""
     * and the result is one blank prefix. extendGroup then keeps each group unchanged.
     */
    public static String[] getExtendGroupPrefixs() {
        
        List<String> groupPrefixList = new ArrayList<String>();
        
        String topology = getTopology();
        
        if (topology != null){
            // "/b/a" splits to ["", "b", "a"]; dropping the first empty element and reversing
            // gives "a.b", last path segment first.
            String[] topologyPaths = (String[])ArrayUtils.removeElement(topology.split("\\/"), "");
            ArrayUtils.reverse(topologyPaths);
            topology = StringUtils.join(topologyPaths, ".");
        }
        
        if (topology != null) {
            groupPrefixList.add(topology);
        }
        
        // At most one prefix; an empty array means no topology was found.
        return groupPrefixList.toArray(new String[0]);
        
    }
    
    
    public static String extendGroup(String group) {
        return extendGroup(group, getExtendGroupPrefixs());
    }

    /**
     * Prefixes every comma-separated group with every prefix, in that order: group "a,b" with
     * prefixes ["x.y", ""] gives "x.y.a,a,x.y.b,b". Without prefixes the group comes back
     * unchanged, even when blank.
     */
    public static String extendGroup(String group, String[] groupPrefixs) {
        
        if (groupPrefixs == null || groupPrefixs.length == 0) {
            return group;
        }
        
        // group为空时, 转成@
        if (StringUtils.isBlank(group)) {
            group = "@";
        }
        
        // 扩展组
        StringBuilder buf = new StringBuilder();
        String[] groupArray = Constants.COMMA_SPLIT_PATTERN.split(group);
        for (String g : groupArray) {

            for (String groupPrefix : groupPrefixs) {
                
                buf.append(",");
                
                if (StringUtils.isBlank(groupPrefix)) {
                    buf.append(g); // 扩展组为空时, 不需要拼点号, 直接保存.
                }else {
                    buf.append(groupPrefix + "." + g);
                }
            }
        
        }
        
        // Each entry was appended after a comma, so only the first comma is dropped.
        return buf.deleteCharAt(0).toString();
    }
    
    /**
     * Example: consumer group g at position r1.dc becomes r1.dc.g, provider at r2.dc becomes
     * r2.dc.g. At level 1 they differ; if no other provider is in r1.dc.g, matched is zero, both
     * demote to dc.g and match at level 2. Had another provider been in r1.dc.g, level 1 would
     * return false.
     */
    public static boolean isMatch(URL consumerUrl, URL providerUrl, Collection<URL> allProviderUrl) {
        
        String consumerGroup = consumerUrl.getParameter(Constants.GROUP_KEY);
        String consumerPosition = consumerUrl.getParameter("position");
        
        String providerGroup = providerUrl.getParameter(Constants.GROUP_KEY);
        String providerPosition = providerUrl.getParameter("position");
        
        // Without positions on both sides, only "*", equal groups, or isContains of the provider
        // group in the consumer group count.
        if (!enable || StringUtils.isBlank(consumerPosition) || StringUtils.isBlank(providerPosition)) {
            return "*".equals(consumerGroup) || StringUtils.isEquals(consumerGroup, providerGroup) || (StringUtils.isContains(consumerGroup, providerGroup));
        }
        
        consumerGroup = extendGroup(consumerGroup, Constants.COMMA_SPLIT_PATTERN.split(consumerPosition));
        providerGroup = extendGroup(providerGroup, Constants.COMMA_SPLIT_PATTERN.split(providerPosition));
        
        if ("*".equals(consumerGroup) || StringUtils.isEquals(consumerGroup, providerGroup)) {
            return true;
        }
        
        if ((consumerGroup == null || consumerGroup.length() == 0) && (providerGroup == null || providerGroup.length() == 0)) {
            return false;
        }
        
        List<URL> providerUrlList = new ArrayList<URL>();
        // Competitors must serve the same interface (unless the consumer's is "*"), be in the
        // default category, and not be disabled unless the consumer's enabled parameter is "*".
        for (URL url : allProviderUrl) {
            String consumerInterface = consumerUrl.getServiceInterface();
            String providerInterface = url.getServiceInterface();
            
            // 同服务
            if (!"*".equals(consumerInterface) && !StringUtils.isEquals(consumerInterface, providerInterface)) {
                continue;
            }
            
            // 同类别
            if (!Constants.DEFAULT_CATEGORY.equals(url.getParameter(Constants.CATEGORY_KEY, Constants.DEFAULT_CATEGORY))) {
                continue;
            }
            
            // 做了灰度, 但是不一样
            if (!url.getParameter(Constants.ENABLED_KEY, true) && !"*".equals(consumerUrl.getParameter(Constants.ENABLED_KEY))) {
                continue;
            }

            providerUrlList.add(url);
            
        }
        
        String[] consumerGroups = Constants.COMMA_SPLIT_PATTERN.split(consumerGroup); // 消费者组
        String[] providerGroups = Constants.COMMA_SPLIT_PATTERN.split(providerGroup); // 提供者组
        
        // toProviderGroups drops providerUrl itself and every provider without a position.
        List<String[]> allProviderGroups = toProviderGroups(providerUrlList, providerUrl); // 其他提供者组
        
        // The loop ends once demotion has removed every consumer group, since groups without a
        // separator are dropped.
        for (int level = START_LEVEL + 1; consumerGroups !=null && consumerGroups.length > 0; level++) {
            
            // 计算所有服务提供方和消费方的组交集情况
            int matched = 0;
            // Counts each pairing of a consumer group with another provider holding it at this
            // level.
            for (String group : consumerGroups) {
                for (String[] allProviderGroup : allProviderGroups) {
                    if (StringUtils.isContains(allProviderGroup, group)) {
                        matched++;
                    }
                }
            }
            
            // 提供者里包含消费者组, 就匹配
            for (String group : consumerGroups) {
                if (StringUtils.isContains(providerGroups, group)) {
                    LOG.info("匹配上提供者， 消费者：" + consumerUrl +  " 提供者：" + providerUrl);
                    return true;
                }
            }
            
            // The script sees matched, level and the current consumer groups, with parentMatched
            // bound as null.
            if (matcheScript != null) {
                // 脚本配置属性参数，传入总匹配数、匹配的上级组个数、组层级、消费组
                ScriptEvaluation scriptEvaluation = ScriptEvaluation.getInstance();// 脚本计算
                scriptEvaluation.binding("matched", matched); // 配置匹配组数
                scriptEvaluation.binding("parentMatched", null); // 配置上级组匹配组数
                scriptEvaluation.binding("level", level); // 配置组层级
                scriptEvaluation.binding("groups", consumerGroups); // 配置组
                Object result = scriptEvaluation.eval(matcheScript);
                Assert.notNull(result, "matcheScript result value not be null");
                if (!Boolean.parseBoolean(result.toString())) {
                    return false;
                }
            } else {
                if (matched <= 0) { 
                    // 计算所有服务提供方和消费方的组交集情况, matched=0 表示提供者和消费者都处于异机房, 即处于回退阶段, 只要当前提供者和消费者组匹配, 说明已经是最优提供者了
                } else {
                    // matched>0表示有任意提供者和消费者位于同机房, 是可以往上一级回退的
                    return false;
                }
            }
            
            
            // 继续回退
            consumerGroups = demotionGroup(consumerGroups);
            providerGroups = demotionGroup(providerGroups);
            allProviderGroups = demotionGroup(allProviderGroups);
        }
        
        return false;
    }
    
    private static List<String[]> toProviderGroups(Collection<URL> allProviderUrl, URL excludeProviderUrl) {
        if(allProviderUrl == null || allProviderUrl.isEmpty()) {
            return Collections.emptyList();
        }
        
        List<String[]> providerGroups = new ArrayList<String[]>();
        for (URL providerUrl : allProviderUrl) {
            if (providerUrl.equals(excludeProviderUrl)) {
                continue;
            }

            String providerGroup = providerUrl.getParameter(Constants.GROUP_KEY);
            String providerPosition =providerUrl.getParameter("position");
            
            if (providerPosition != null && providerPosition.length() > 0) {
                providerGroups.add(Constants.COMMA_SPLIT_PATTERN.split(extendGroup(providerGroup, Constants.COMMA_SPLIT_PATTERN.split(providerPosition))));
            }
            
        }
        
        return providerGroups;
    }
    
    /**
     * "r1.dc.g" becomes "dc.g"; a group with no separator, such as "g", is removed, so arrays
     * shrink as levels rise.
     */
    private static String[] demotionGroup(String[] groups) {
        if (groups == null || groups.length == 0) {
            return new String[] {};
        }
        
        List<String> result = new ArrayList<String>();
        
        for (String group : groups) {
            int index = group.indexOf(LEVEL_SEPARATOR);
            if (index >= 0) {
                result.add(group.substring(index + 1));
            }
        }
        
        return result.toArray(new String[0]);
    }
    
    private static List<String[]> demotionGroup(List<String[]> groupList) {
        List<String[]> result = new ArrayList<String[]>();
        
        for (String[] group : groupList) {
            result.add(demotionGroup(group));
        }
        
        return result;
    }
    
    /**
     * Returns the topology prefix as a comma-joined position value, or null when none is found.
     */
    public static String getInnerPosition() {
        String[] extendGroupPrefixs = PriorityGroupUtil.getExtendGroupPrefixs();
        if (extendGroupPrefixs.length == 0) {
            return null;
        } else {
            return StringUtils.join(extendGroupPrefixs, ",");
        }
    }
    

    /**
     * Repeats the address rule on a fixed address without the leading slash: octet 172 is neither
     * at most 22 nor 173, so it prints pbs.
     */
    public static void main(String[] args) {
        String toplogy = null;
        
        String ip = "10.58.172.110";
            if (ip.startsWith("10.58.")) {
                String[] ipArray = ip.split("\\.");
                if (org.apache.commons.lang.StringUtils.isNumeric(ipArray[2]) && (Integer.parseInt(ipArray[2]) <= 22 || Integer.parseInt(ipArray[2]) == 173)) {
                    toplogy = "m5";
                }else {
                    toplogy = "pbs";
                }
            }
            
            System.out.println(toplogy);
    }
}
