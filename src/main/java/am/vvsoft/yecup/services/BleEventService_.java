/*
 * Subclass of BleEventService whose create(context) returns a builder of start intents that target
 * this subclass.
 */
package am.vvsoft.yecup.services;

import android.content.Context;

public final class BleEventService_
  extends BleEventService
{


  public static BleEventService_.ServiceBuilder create(Context context) {
    return new BleEventService_.ServiceBuilder(context);
  }

  public static class ServiceBuilder
    extends org.androidannotations.api.builder.ServiceIntentBuilder<BleEventService_.ServiceBuilder>
  {


    public ServiceBuilder(Context context) {
      super(context, BleEventService_.class);
    }

  }

}
