package portb.unifiedoptions.mixin;

import manifold.rt.api.NoBootstrap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import portb.unifiedoptions.post17.UsedOptions;

/**
 * Fills UsedOptions with each key that the game reads while it loads its options.
 */
@NoBootstrap
@Mixin(targets = OptionsLoadFieldAccessMixin.Names.LOAD_FIELD_ACCESS_CLASS)
public class OptionsLoadFieldAccessMixin {
    //FILL THESE ENTRIES OUT IF YOU ARE MIGRATING TO A NEW MINECRAFT VERSION VERY IMPORTANT!!!!!!
    // The anonymous FieldAccess that Options.load hands to its processor, and its lookup of a key.
    // A mixin may hold no non-private static field, and its own annotation can't see a private one.
    interface Names {
        /**
         * $1 is the first anonymous class in Options. Declaring another anonymous class ahead of
         * the FieldAccess changes this number.
         */
        String LOAD_FIELD_ACCESS_CLASS = "net.minecraft.client.Options$1";
        /**
         * The name and descriptor must match the private method exactly: it takes one String and
         * returns a String.
         */
        String GET_VALUE_METHOD = "getValueOrNull(Ljava/lang/String;)Ljava/lang/String;";
    }

    /**
     * This runs before the lookup, so keys the file lacks are recorded too. remap is false because
     * the target is named as it is at run time.
     */
    @Inject(method = Names.GET_VALUE_METHOD, at = @At("HEAD"), remap = false)
    private void trackUsedOption(String key, CallbackInfoReturnable<String> cir) {
        UsedOptions.usedOptions.add(key);
    }
}
