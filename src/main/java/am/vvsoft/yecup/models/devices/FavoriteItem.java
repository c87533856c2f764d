/*
 * Database row of a favorite temperature with its label and icon id.
 */
package am.vvsoft.yecup.models.devices;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class FavoriteItem extends BaseModel {
    public int temperature;

    public String favorite;

    public long iconId;
}
