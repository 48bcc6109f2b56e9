/*
 * Static entry points that forward a map key lookup and map conversions unchanged to
 * MapsKt__MapsKt.
 */
package kotlin.collections;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.SinceKotlin;

public final class MapsKt extends MapsKt___MapsKt {
    /**
     * Private so the class is used only through its static methods.
     */
    private MapsKt() {
    }

    @SinceKotlin(version = "1.1")
    public static Object a(Map map, String key) {
        return MapsKt__MapsKt.getValue(map, key);
    }

    @SinceKotlin(version = "1.1")
    public static Map b(LinkedHashMap map) {
        return MapsKt__MapsKt.toMap(map);
    }

    public static Map c(List list) {
        return MapsKt__MapsKt.toMap(list);
    }
}
