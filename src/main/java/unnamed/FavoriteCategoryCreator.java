/*
 * Rebuilds FavoriteCategory objects from a Parcel for Android's Parcelable mechanism;
 * createFromParcel and newArray delegate to readFromParcel and createArray.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.wellatro.nanshen.data.FavoriteCategory;

public final class FavoriteCategoryCreator
        implements Parcelable.Creator<FavoriteCategory>
{
    public FavoriteCategory readFromParcel(Parcel p)
    {
        FavoriteCategory category = new FavoriteCategory();
        // Fields are read in a fixed order (name, id, image, count, last update), which must match
        // the order they were written to the parcel.
        category.name = p.readString();
        category.categoryId = p.readString();
        category.image = p.readString();
        category.count = p.readInt();
        category.lastUpdate = p.readString();
        return category;
    }

    public FavoriteCategory[] createArray(int size)
    {
        return new FavoriteCategory[size];
    }

    @Override
    public FavoriteCategory createFromParcel(Parcel p)
    {
        return readFromParcel(p);
    }

    @Override
    public FavoriteCategory[] newArray(int size)
    {
        return createArray(size);
    }
}
