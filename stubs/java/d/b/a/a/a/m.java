package d.b.a.a.a;

import java.util.Date;

/**
 * Stand-in for the billing library's purchase details (see e_2): u.s holds the SKU (s), the
 * purchase time (t) and the state (u).
 */
public class m {
    public final Info u;

    public m(String sku, Date purchaseTime, j state) {
        u = new Info(new Data(sku, purchaseTime, state));
    }

    public static class Info {
        public final Data s;

        Info(Data data) {
            s = data;
        }
    }

    public static class Data {
        public final String s;
        public final Date t;
        public final j u;

        Data(String sku, Date purchaseTime, j state) {
            s = sku;
            t = purchaseTime;
            u = state;
        }
    }
}
