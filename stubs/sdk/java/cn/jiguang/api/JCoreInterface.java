// Stand-in for the push core SDK's JCoreInterface: only the field that cn.jiguang.e.l reads.
package cn.jiguang.api;

public class JCoreInterface {
    public static String a_4 = "";
}
