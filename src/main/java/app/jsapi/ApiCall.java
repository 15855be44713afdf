/*
 * Turns a JSON "name" string into calls and acts on one kind of them. The string is split on
 * semicolons, each entry is classified by a.a, and entries classed as a.None are dropped. The
 * quoted arguments inside the parentheses are kept in args, and handleCall stores a tid pair when
 * a call carries exactly three of them.
 */
package app.jsapi;

import storage.TidStore;

import config.AppConfig;

import android.text.TextUtils;

import com.alipay.sdk.m.r.a;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ApiCall {
    public a type;
    public String name;
    public String[] args;

    public ApiCall(String name){
        this.name = name;
    }

    public ApiCall(String name, a type){
        this.name = name;
        this.type = type;
    }

    /**
     * A null object, or a missing or empty name, yields an empty list rather than null; entries
     * without parentheses keep args null.
     */
    public static List<ApiCall> parseCalls(JSONObject obj){
        List<ApiCall> calls = new ArrayList<>();
        if(obj == null) return calls;
        String apiNames = obj.optString("name", "");
        String[] names = splitCalls(apiNames);
        if(names == null) return calls;
        for(int i=0;i<names.length;i++){
            a type = a.a(names[i]);
            if(type != a.None){
                ApiCall call = new ApiCall(names[i], type);
                call.args = parseArgs(names[i]);
                calls.add(call);
            }
        }
        return calls;
    }


    /**
     * Acts only on exactly three arguments with "tid" first. Example: args tid, k1, v1 calls
     * saveTid("k1","v1"), while an empty key or value is ignored.
     */
    public static void handleCall(ApiCall call){
        String[] args = call.getArgs();
        if(args == null || args.length != 3){
            return;
        }
        if(TextUtils.equals("tid", args[0])){
            TidStore store = TidStore.getInstance(AppConfig.getInstance().getContext());
            if(!TextUtils.isEmpty(args[1]) && !TextUtils.isEmpty(args[2])){
                store.saveTid(args[1], args[2]);
            }
        }
    }


    /**
     * Empty input returns null; String.split drops trailing empty entries, but empty entries in
     * the middle stay.
     */
    public static String[] splitCalls(String names){
        if(!TextUtils.isEmpty(names)){
            return names.split(";");
        }
        return null;
    }

    /**
     * Uses the first '(' and the last ')'. Example: x('tid','k,1','v') gives 'tid','k,1','v',
     * which splits into 'tid / k,1 / v'. Stripping the quotes then yields tid, k,1 and v; "()"
     * yields one empty argument.
     */
    public static String[] parseArgs(String name){
        List<String> args = new ArrayList<>();
        int begin = name.indexOf('(');
        int end = name.lastIndexOf(')');
        if (begin == -1 || end == -1 || end <= begin) {
            return null;
        }
        // Extract parameters
        String real = name.substring(begin + 1, end);
        // split only between quoted values so commas inside a value are kept
        String[] tmp = real.split("' *, *'", -1);
        for (String keypair : tmp) {
            args.add(keypair.trim().replaceAll("'", "")
                    .replaceAll("\"", ""));
        }
        return args.toArray(new String[0]);
    }

    public a getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String[] getArgs() {
        return args;
    }
}
