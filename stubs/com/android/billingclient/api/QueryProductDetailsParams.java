// Stand-in for com.android.billingclient.api.QueryProductDetailsParams (Google Play Billing Library).
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsParams {
    QueryProductDetailsParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private List<Product> productList;

        public Builder setProductList(List<Product> productList) {
            this.productList = productList;
            return this;
        }

        public QueryProductDetailsParams build() {
            if (productList == null || productList.isEmpty())
                throw new IllegalArgumentException("Product list must be set to a non empty list.");
            return new QueryProductDetailsParams();
        }
    }

    public static final class Product {
        Product() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            /**
             * The id and type are dropped and build() never throws. The real builder throws unless
             * both were set.
             */
            public Builder setProductId(String productId) {
                return this;
            }

            public Builder setProductType(String productType) {
                return this;
            }

            public Product build() {
                return new Product();
            }
        }
    }
}
