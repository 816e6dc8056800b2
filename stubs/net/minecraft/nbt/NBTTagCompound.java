// Stand-in for the host: an NBT compound of strings, bytes and compounds.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class NBTTagCompound {
    private final Map<String, Object> tags = new LinkedHashMap<>();

    public NBTTagCompound func_74775_l(String key) {
        return func_150297_b(key, 10) ? (NBTTagCompound) tags.get(key) : new NBTTagCompound();
    }

    public String func_74779_i(String key) {
        return func_150297_b(key, 8) ? (String) tags.get(key) : "";
    }

    public boolean func_74767_n(String key) {
        return func_150297_b(key, 1) && (Byte) tags.get(key) != 0;
    }

    public void func_74778_a(String key, String value) {
        tags.put(key, value);
    }

    public void func_74757_a(String key, boolean value) {
        tags.put(key, (byte) (value ? 1 : 0));
    }

    public void func_74782_a(String key, NBTTagCompound tag) {
        tags.put(key, tag);
    }

    public void func_82580_o(String key) {
        tags.remove(key);
    }

    public boolean func_74764_b(String key) {
        return tags.containsKey(key);
    }

    /** Type ids: 1 byte, 8 string, 10 compound. */
    public boolean func_150297_b(String key, int type) {
        Object tag = tags.get(key);
        // Knows only these three types and gives 0 for others; Minecraft's version also accepts 99
        // for any numeric tag.
        int id = tag instanceof Byte ? 1 : tag instanceof String ? 8 : tag instanceof NBTTagCompound ? 10 : 0;
        return tag != null && id == type;
    }

    @Override
    public String toString() {
        return tags.toString();
    }
}
