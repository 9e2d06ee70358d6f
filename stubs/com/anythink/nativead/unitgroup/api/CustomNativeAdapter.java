// Stand-in for the TopOn SDK's base of custom network native adapters.
package com.anythink.nativead.unitgroup.api;

import com.anythink.core.api.CustomAdapterBase;

public abstract class CustomNativeAdapter extends CustomAdapterBase {
}
