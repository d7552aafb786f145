/*
 * Holds an amount and commodity ID set once by the constructor; the class has no getters or
 * setters.
 */
package com.telvirio.protocol.param;

     public class GetPayParams {
          private String amount = "";
          private String commodityid = "";

          public GetPayParams(String amount, String commodityid) {
               this.amount             = amount;
               this.commodityid = commodityid;
          }
}
