/*
 * Marker type for results passed to INetListenner.onResult.
 */
package baselibrary.karision.com.baselibrary.model;

public interface IBaseModel {
}
