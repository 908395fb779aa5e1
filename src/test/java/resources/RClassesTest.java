/*
 * Checks with JUnit that four generated resource-id holder classes agree with each other and are
 * well formed. Two tests read ids through ordinary static references, and the rest walk each
 * class's nested type classes by reflection through R_CLASSES. They check that every id has
 * package byte 0x7f, that each nested class has exactly one type byte, and that no two ids repeat
 * within a type. They also check that all four classes expose identical field names and values,
 * that styleable arrays are ascending, and that each styleable index field points inside its array
 * at the matching attr id.
 */
package resources;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import org.junit.Test;

public class RClassesTest {
    /**
     * Order matters only in theFourClassesHoldTheSameFieldsWithTheSameValues, which uses the first
     * entry as the reference.
     */
    private static final Class<?>[] R_CLASSES = {
        android.support.transition.R.class,
        android.support.v7.recyclerview.R.class,
        com.google.android.gms.R.class,
        com.google.android.gms.base.R.class,
    };

    @Test
    public void resourceIdsReadByTypeAndNameAgreeAcrossTheFourClasses() {
        int layout = com.google.android.gms.R.layout.splashlayout;
        assertEquals(layout, android.support.transition.R.layout.splashlayout);
        assertEquals(layout, android.support.v7.recyclerview.R.layout.splashlayout);
        assertEquals(layout, com.google.android.gms.base.R.layout.splashlayout);
        // The high 16 bits hold the package byte and the type byte, so an id such as 0x7f030005
        // yields 0x7f03.
        assertEquals(0x7f03, layout >>> 16);
        // The recyclerview class is left out here; the full field-by-field comparison happens in
        // theFourClassesHoldTheSameFieldsWithTheSameValues.
        int appName = android.support.transition.R.string.app_name;
        assertEquals(appName, com.google.android.gms.R.string.app_name);
        assertEquals(appName, com.google.android.gms.base.R.string.app_name);
    }

    @Test
    public void styleableIndexFieldFindsItsAttributeId() {
        assertEquals(com.google.android.gms.R.attr.title,
                com.google.android.gms.R.styleable.ActionBar[com.google.android.gms.R.styleable.ActionBar_title]);
        assertEquals(android.support.transition.R.attr.title,
                android.support.transition.R.styleable.ActionBar[android.support.transition.R.styleable.ActionBar_title]);
    }

    @Test
    public void everyIdHasTheAppPackageAndOneTypeByteForItsClass() throws Exception {
        for (Class<?> r : R_CLASSES) {
            Map<Integer, String> typeOwners = new HashMap<>();
            for (Class<?> type : r.getDeclaredClasses()) {
                // styleable is skipped because its fields are int[] arrays and array indexes, not
                // ids, and getInt on an int[] field throws.
                if (type.getSimpleName().equals("styleable")) {
                    continue;
                }
                Map<Integer, String> names = new HashMap<>();
                // The value -1 means no field has been seen yet; the first id fixes the type byte
                // that every later field of the same nested class must share.
                int typeByte = -1;
                for (Field f : type.getDeclaredFields()) {
                    // A null receiver only works because the fields are static.
                    int id = f.getInt(null);
                    String where = r.getName() + "." + type.getSimpleName() + "." + f.getName();
                    assertEquals(where, 0x7f, id >>> 24);
                    if (typeByte < 0) {
                        // For 0x7f030005, shifting and masking gives 0x03.
                        typeByte = (id >>> 16) & 0xff;
                    }
                    assertEquals(where, typeByte, (id >>> 16) & 0xff);
                    // put returns the name previously stored under this id, so a non-null twin
                    // means two fields in one type share an id.
                    String twin = names.put(id, f.getName());
                    assertTrue(where + " shares its id with " + twin, twin == null);
                }
                // typeOwners maps each type byte to the first nested class that used it, so a
                // second class with the same byte fails the assertion.
                String owner = typeOwners.put(typeByte, type.getSimpleName());
                assertTrue(r.getName() + ": " + type.getSimpleName() + " and " + owner + " share a type byte",
                        owner == null);
            }
        }
    }

    @Test
    public void theFourClassesHoldTheSameFieldsWithTheSameValues() throws Exception {
        // values returns a TreeMap keyed by type.field, so the key sets compare the same way
        // whatever order reflection returns; the first class is also compared with itself.
        Map<String, Object> first = values(R_CLASSES[0]);
        for (Class<?> r : R_CLASSES) {
            Map<String, Object> these = values(r);
            assertEquals(r.getName(), first.keySet(), these.keySet());
            for (Map.Entry<String, Object> e : first.entrySet()) {
                Object value = these.get(e.getKey());
                // Arrays need assertArrayEquals because equals on arrays compares identity; other
                // values are compared with equals.
                if (value instanceof int[]) {
                    assertArrayEquals(r.getName() + "." + e.getKey(), (int[]) e.getValue(), (int[]) value);
                } else {
                    assertEquals(r.getName() + "." + e.getKey(), e.getValue(), value);
                }
            }
        }
    }

    @Test
    public void styleableIndexFieldsPointAtTheirAttributesInAscendingArrays() throws Exception {
        for (Class<?> r : R_CLASSES) {
            Class<?> styleable = nested(r, "styleable");
            Class<?> attr = nested(r, "attr");
            Map<String, int[]> arrays = new TreeMap<>();
            for (Field f : styleable.getDeclaredFields()) {
                if (f.getType() == int[].class) {
                    int[] array = (int[]) f.get(null);
                    // Sorting a clone and comparing it with the original checks ascending order
                    // without changing the static array.
                    int[] sorted = array.clone();
                    Arrays.sort(sorted);
                    assertArrayEquals(r.getName() + ".styleable." + f.getName() + " is not ascending", sorted, array);
                    arrays.put(f.getName(), array);
                }
            }
            for (Field f : styleable.getDeclaredFields()) {
                // Only int fields are index fields; the int[] fields were already handled in the
                // first pass.
                if (f.getType() != int.class) {
                    continue;
                }
                String where = r.getName() + ".styleable." + f.getName();
                String arrayName = null;
                // The longest matching prefix wins: given arrays Foo and Foo_Bar, the field
                // Foo_Bar_baz picks Foo_Bar and leaves the attribute baz.
                for (String name : arrays.keySet()) {
                    if (f.getName().startsWith(name + "_")
                            && (arrayName == null || name.length() > arrayName.length())) {
                        arrayName = name;
                    }
                }
                assertNotNull(where + " has no array", arrayName);
                int[] array = arrays.get(arrayName);
                int index = f.getInt(null);
                assertTrue(where + " is out of range", index >= 0 && index < array.length);
                // The attribute name is what follows the array name and its underscore, so
                // ActionBar_title gives title.
                String attribute = f.getName().substring(arrayName.length() + 1);
                if (attribute.startsWith("android_")) {
                    // Attributes prefixed android_ have no field in attr, so only their high 16
                    // bits are checked against 0x0101.
                    assertEquals(where, 0x0101, array[index] >>> 16);
                } else {
                    // getDeclaredField throws NoSuchFieldException when attr lacks the attribute,
                    // which fails the test.
                    assertEquals(where, attr.getDeclaredField(attribute).getInt(null), array[index]);
                }
            }
        }
    }

    private static Map<String, Object> values(Class<?> r) throws Exception {
        Map<String, Object> values = new TreeMap<>();
        for (Class<?> type : r.getDeclaredClasses()) {
            for (Field f : type.getDeclaredFields()) {
                values.put(type.getSimpleName() + "." + f.getName(), f.get(null));
            }
        }
        return values;
    }

    /**
     * Nested classes have binary names joined with $, so forName finds r's styleable or attr class
     * and throws ClassNotFoundException if it is absent.
     */
    private static Class<?> nested(Class<?> r, String name) throws ClassNotFoundException {
        return Class.forName(r.getName() + "$" + name);
    }
}
