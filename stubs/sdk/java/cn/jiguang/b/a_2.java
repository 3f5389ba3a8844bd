// Stand-in for the push core SDK's class cn.jiguang.b.a_2: only the field that cn.jiguang.e.l reads.
package cn.jiguang.b;

public class a_2 {
    public static String c_3 = "";
}
