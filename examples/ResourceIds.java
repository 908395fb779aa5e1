// Reads ids from the four R classes with plain static references, as library code does.
// Run after `mvn -B -q compile`: java -cp target/classes examples/ResourceIds.java
public class ResourceIds {
    /**
     * Each call passes one R class's layout, string and drawable ids under the same names, so the
     * four printed lines can be compared side by side.
     */
    public static void main(String[] args) {
        print("android.support.transition.R", android.support.transition.R.layout.splashlayout,
                android.support.transition.R.string.app_name,
                android.support.transition.R.drawable.abc_ab_share_pack_mtrl_alpha);
        print("android.support.v7.recyclerview.R", android.support.v7.recyclerview.R.layout.splashlayout,
                android.support.v7.recyclerview.R.string.app_name,
                android.support.v7.recyclerview.R.drawable.abc_ab_share_pack_mtrl_alpha);
        print("com.google.android.gms.R", com.google.android.gms.R.layout.splashlayout,
                com.google.android.gms.R.string.app_name,
                com.google.android.gms.R.drawable.abc_ab_share_pack_mtrl_alpha);
        print("com.google.android.gms.base.R", com.google.android.gms.base.R.layout.splashlayout,
                com.google.android.gms.base.R.string.app_name,
                com.google.android.gms.base.R.drawable.abc_ab_share_pack_mtrl_alpha);

        // The ActionBar_title field is an index into the ActionBar styleable array, and the
        // element there is an attribute id; comparing it with R.attr.title shows whether the index
        // lands on the expected attribute.
        int title = com.google.android.gms.R.styleable.ActionBar[com.google.android.gms.R.styleable.ActionBar_title];
        System.out.printf("styleable.ActionBar[ActionBar_title] = 0x%08x, equals R.attr.title: %b%n",
                title, title == com.google.android.gms.R.attr.title);
    }

    /**
     * The r argument is only a label for the output line, because the caller has already read the
     * ids through static references.
     */
    private static void print(String r, int layout, int appName, int drawable) {
        // Each id is zero-padded to eight hex digits, so the package, type and entry parts line up
        // across the four lines.
        System.out.printf("%s: layout.splashlayout = 0x%08x, string.app_name = 0x%08x,"
                + " drawable.abc_ab_share_pack_mtrl_alpha = 0x%08x%n", r, layout, appName, drawable);
    }
}
