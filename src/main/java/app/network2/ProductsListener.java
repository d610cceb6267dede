/*
 * Callback that receives product details as a list of TextPair entries.
 */
package app.network2;

import java.util.ArrayList;

public interface ProductsListener
{
    void onProductsLoaded(ArrayList<TextPair> skuDetailsList);
}
