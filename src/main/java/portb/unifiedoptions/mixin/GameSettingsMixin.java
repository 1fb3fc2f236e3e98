/*
 * Replaces two GameSettings methods so that both go through one shared table of named options.
 * When the class initialises, it builds a static list of OptionValue entries once. Each entry
 * pairs a key with two functions: a reader that parses a string into a GameSettings instance, and
 * a saver that turns the instance's current value back into a string. func_74300_a passes the
 * instance and this list to OptionsSerializer.load, and func_74303_b passes the same list to
 * OptionsSerializer.save, so one new entry here changes both directions at once.
 */
package portb.unifiedoptions.mixin;

import com.google.common.collect.Lists;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import manifold.rt.api.NoBootstrap;

import net.minecraft.client.AbstractOption;
import net.minecraft.client.GameSettings;
import net.minecraft.client.renderer.VideoMode;
import net.minecraft.client.settings.AmbientOcclusionStatus;
import net.minecraft.client.settings.AttackIndicatorStatus;
import net.minecraft.client.settings.CloudOption;
import net.minecraft.client.settings.GraphicsFanciness;
import net.minecraft.client.settings.NarratorStatus;
import net.minecraft.client.settings.ParticleStatus;
import net.minecraft.entity.player.ChatVisibility;
import net.minecraft.entity.player.PlayerModelPart;
import net.minecraft.util.HandSide;
import net.minecraft.util.JSONUtils;
import net.minecraft.util.SoundCategory;
import net.minecraft.world.Difficulty;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;

import portb.unifiedoptions.pre17.OptionValue;
import portb.unifiedoptions.pre17.OptionsSerializer;

/**
 * The Mixin framework merges this class into GameSettings, so the fields and methods used on t
 * below belong to the GameSettings instance that is being loaded or saved.
 */
@Mixin(GameSettings.class)
@NoBootstrap
public class GameSettingsMixin {

    /**
     * Only the static block below fills this list, and both overwritten methods read it. Its
     * initializer must stay above that block: static initialisers run in textual order, so
     * otherwise addOption would find the field still null.
     */
    private static final List<OptionValue> SETTINGS_LIST = new ArrayList<>();

    static {
        // The two resource-pack entries both capture this one Gson instance and use it to parse
        // their JSON arrays and to write them back.
        Gson gson = new Gson();
        // Entries backed by an AbstractOption hand both directions to it. func_216742_a applies
        // the string to the settings, and func_216741_b reads the value back, which String.valueOf
        // turns into text.
        addOption("autoJump", AbstractOption.field_216719_z::func_216742_a, t -> String.valueOf(AbstractOption.field_216719_z.func_216741_b(t)));
        addOption("autoSuggestions", AbstractOption.field_216677_A::func_216742_a, t -> String.valueOf(AbstractOption.field_216677_A.func_216741_b(t)));
        addOption("chatColors", AbstractOption.field_216678_B::func_216742_a, t -> String.valueOf(AbstractOption.field_216678_B.func_216741_b(t)));
        addOption("chatLinks", AbstractOption.field_216679_C::func_216742_a, t -> String.valueOf(AbstractOption.field_216679_C.func_216741_b(t)));
        addOption("chatLinksPrompt", AbstractOption.field_216680_D::func_216742_a, t -> String.valueOf(AbstractOption.field_216680_D.func_216741_b(t)));
        addOption("enableVsync", AbstractOption.field_216682_F::func_216742_a, t -> String.valueOf(AbstractOption.field_216682_F.func_216741_b(t)));
        addOption("entityShadows", AbstractOption.field_216683_G::func_216742_a, t -> String.valueOf(AbstractOption.field_216683_G.func_216741_b(t)));
        addOption("forceUnicodeFont", AbstractOption.field_216684_H::func_216742_a, t -> String.valueOf(AbstractOption.field_216684_H.func_216741_b(t)));
        addOption("discrete_mouse_scroll", AbstractOption.field_216681_E::func_216742_a, t -> String.valueOf(AbstractOption.field_216681_E.func_216741_b(t)));
        addOption("invertYMouse", AbstractOption.field_216685_I::func_216742_a, t -> String.valueOf(AbstractOption.field_216685_I.func_216741_b(t)));
        addOption("realmsNotifications", AbstractOption.field_216686_J::func_216742_a, t -> String.valueOf(AbstractOption.field_216686_J.func_216741_b(t)));
        addOption("reducedDebugInfo", AbstractOption.field_216687_K::func_216742_a, t -> String.valueOf(AbstractOption.field_216687_K.func_216741_b(t)));
        addOption("snooperEnabled", AbstractOption.field_216689_M::func_216742_a, t -> String.valueOf(AbstractOption.field_216689_M.func_216741_b(t)));
        addOption("showSubtitles", AbstractOption.field_216688_L::func_216742_a, t -> String.valueOf(AbstractOption.field_216688_L.func_216741_b(t)));
        addOption("touchscreen", AbstractOption.field_216690_N::func_216742_a, t -> String.valueOf(AbstractOption.field_216690_N.func_216741_b(t)));
        addOption("fullscreen", AbstractOption.field_216691_O::func_216742_a, t -> String.valueOf(AbstractOption.field_216691_O.func_216741_b(t)));
        addOption("bobView", AbstractOption.field_216692_P::func_216742_a, t -> String.valueOf(AbstractOption.field_216692_P.func_216741_b(t)));
        // Plain boolean entries accept only the exact string "true". Text such as "True" or "1",
        // or a null string, gives false, and "true".equals never throws here.
        addOption("toggleCrouch", (t, s) -> t.field_228044_Y_ = "true".equals(s), t -> String.valueOf(t.field_228044_Y_));
        addOption("toggleSprint", (t, s) -> t.field_228045_Z_ = "true".equals(s), t -> String.valueOf(t.field_228045_Z_));
        // Float-style entries are parsed by GameSettings.func_74305_a and written back as
        // String.valueOf of the field.
        addOption("mouseSensitivity", (t, s) -> t.field_74341_c = GameSettings.func_74305_a(s), t -> String.valueOf(t.field_74341_c));
        // The file holds fov in a scaled form: reading maps x to x*40+70 and saving reverses it.
        // For example, "0.5" loads as 90 and 90 saves as 0.5. The save side works in double
        // because of the 70.0 literal.
        addOption("fov", (t, s) -> t.field_74334_X = (GameSettings.func_74305_a(s) * 40.0F + 70.0F), t -> String.valueOf((t.field_74334_X - 70.0) / 40.0));
        addOption("screenEffectScale", (t, s) -> t.field_243226_aM = GameSettings.func_74305_a(s), t -> String.valueOf(t.field_243226_aM));
        addOption("fovEffectScale", (t, s) -> t.field_243227_aN = GameSettings.func_74305_a(s), t -> String.valueOf(t.field_243227_aN));
        addOption("gamma", (t, s) -> t.field_74333_Y = GameSettings.func_74305_a(s), t -> String.valueOf(t.field_74333_Y));
        // Integer entries use Integer.parseInt, which throws NumberFormatException for text such
        // as "12.5" or an empty string.
        addOption("renderDistance", (t, s) -> t.field_151451_c = Integer.parseInt(s), t -> String.valueOf(t.field_151451_c));
        addOption("entityDistanceScaling", (t, s) -> t.field_238329_c_ = Float.parseFloat(s), t -> String.valueOf(t.field_238329_c_));
        addOption("guiScale", (t, s) -> t.field_74335_Z = Integer.parseInt(s), t -> String.valueOf(t.field_74335_Z));
        // The file stores enum-valued entries by numeric id. Reading looks the value up from the
        // parsed int, and saving writes back the id of the current value.
        addOption("particles", (t, s) -> t.field_74362_aa = ParticleStatus.func_216833_a(Integer.parseInt(s)), t -> String.valueOf(t.field_74362_aa.func_216832_b()));
        // Besides storing the limit, this passes it to the object returned by
        // field_74317_L.func_228018_at_() when that object is present. When it is null, only the
        // field changes.
        addOption("maxFps", (t, s) -> {
            t.field_74350_i = Integer.parseInt(s);
            if (t.field_74317_L.func_228018_at_() != null) {
                t.field_74317_L.func_228018_at_().func_216526_a(t.field_74350_i);
            }
        }, t -> String.valueOf(t.field_74350_i));
        addOption("difficulty", (t, s) -> t.field_74318_M = Difficulty.func_151523_a(Integer.parseInt(s)), t -> String.valueOf(t.field_74318_M.func_151525_a()));
        addOption("graphicsMode", (t, s) -> t.field_238330_f_ = GraphicsFanciness.func_238163_a_(Integer.parseInt(s)), t -> String.valueOf(t.field_238330_f_.func_238162_a_()));
        // Reading accepts "true" (MAX), "false" (OFF) or a numeric id, but saving always writes
        // the numeric id. A file that says "true" is therefore rewritten with MAX's id on the next
        // save.
        addOption("ao", (t, s) -> {
            if ("true".equals(s)) {
                t.field_74348_k = AmbientOcclusionStatus.MAX;
            } else if ("false".equals(s)) {
                t.field_74348_k = AmbientOcclusionStatus.OFF;
            } else {
                t.field_74348_k = AmbientOcclusionStatus.func_216570_a(Integer.parseInt(s));
            }
        }, t -> String.valueOf(t.field_74348_k.func_216572_a()));
        addOption("biomeBlendRadius", (t, s) -> t.field_205217_U = Integer.parseInt(s), t -> String.valueOf(t.field_205217_U));
        // Parses the string as JSON of the type GameSettings.field_151449_az. If parsing yields
        // null, the field gets an empty list instead, so it is never null after a read.
        addOption("resourcePacks", (t, s) -> {
            t.field_151453_l = JSONUtils.func_233012_a_(gson, s, GameSettings.field_151449_az);
            if (t.field_151453_l == null) {
                t.field_151453_l = Lists.newArrayList();
            }
        }, t -> gson.toJson(t.field_151453_l));
        // Handled the same way as resourcePacks, but for the second list field.
        addOption("incompatibleResourcePacks", (t, s) -> {
            t.field_183018_l = JSONUtils.func_233012_a_(gson, s, GameSettings.field_151449_az);
            if (t.field_183018_l == null) {
                t.field_183018_l = Lists.newArrayList();
            }
        }, t -> gson.toJson(t.field_183018_l));
        // String entries store the raw text unchanged.
        addOption("lastServer", (t, s) -> t.field_74332_R = s, t -> String.valueOf(t.field_74332_R));
        addOption("lang", (t, s) -> t.field_74363_ab = s, t -> String.valueOf(t.field_74363_ab));
        addOption("chatVisibility", (t, s) -> t.field_74343_n = ChatVisibility.func_221252_a(Integer.parseInt(s)), t -> String.valueOf(t.field_74343_n.func_221254_a()));
        addOption("chatOpacity", (t, s) -> t.field_74357_r = GameSettings.func_74305_a(s), t -> String.valueOf(t.field_74357_r));
        addOption("chatLineSpacing", (t, s) -> t.field_238331_l_ = GameSettings.func_74305_a(s), t -> String.valueOf(t.field_238331_l_));
        addOption("textBackgroundOpacity", (t, s) -> t.field_216845_l = GameSettings.func_74305_a(s), t -> String.valueOf(t.field_216845_l));
        addOption("backgroundForChatOnly", (t, s) -> t.field_216844_T = "true".equals(s), t -> String.valueOf(t.field_216844_T));
        // Reading keeps the raw string in field_198019_u, but saving ignores that field. It builds
        // the text from the optional video mode returned by field_74317_L.func_228018_at_() and
        // yields null when that optional is empty.
        addOption("fullscreenResolution", (t, s) -> t.field_198019_u = s, t -> t.field_74317_L.func_228018_at_().func_198106_d().map(VideoMode::func_198066_g).orElse(null));
        addOption("hideServerAddress", (t, s) -> t.field_80005_w = "true".equals(s), t -> String.valueOf(t.field_80005_w));
        addOption("advancedItemTooltips", (t, s) -> t.field_82882_x = "true".equals(s), t -> String.valueOf(t.field_82882_x));
        addOption("pauseOnLostFocus", (t, s) -> t.field_82881_y = "true".equals(s), t -> String.valueOf(t.field_82881_y));
        addOption("overrideWidth", (t, s) -> t.field_92118_B = Integer.parseInt(s), t -> String.valueOf(t.field_92118_B));
        addOption("overrideHeight", (t, s) -> t.field_92119_C = Integer.parseInt(s), t -> String.valueOf(t.field_92119_C));
        addOption("heldItemTooltips", (t, s) -> t.field_92117_D = "true".equals(s), t -> String.valueOf(t.field_92117_D));
        addOption("chatHeightFocused", (t, s) -> t.field_96694_H = GameSettings.func_74305_a(s), t -> String.valueOf(t.field_96694_H));
        addOption("chatDelay", (t, s) -> t.field_238332_z_ = GameSettings.func_74305_a(s), t -> String.valueOf(t.field_238332_z_));
        addOption("chatHeightUnfocused", (t, s) -> t.field_96693_G = GameSettings.func_74305_a(s), t -> String.valueOf(t.field_96693_G));
        addOption("chatScale", (t, s) -> t.field_96691_E = GameSettings.func_74305_a(s), t -> String.valueOf(t.field_96691_E));
        addOption("chatWidth", (t, s) -> t.field_96692_F = GameSettings.func_74305_a(s), t -> String.valueOf(t.field_96692_F));
        addOption("mipmapLevels", (t, s) -> t.field_151442_I = Integer.parseInt(s), t -> String.valueOf(t.field_151442_I));
        addOption("useNativeTransport", (t, s) -> t.field_181150_U = "true".equals(s), t -> String.valueOf(t.field_181150_U));
        // Only "left" selects LEFT; any other text, or null, selects RIGHT. Saving writes exactly
        // "left" or "right".
        addOption("mainHand", (t, s) -> t.field_186715_A = ("left".equals(s) ? HandSide.LEFT : HandSide.RIGHT), t -> t.field_186715_A == HandSide.LEFT ? "left" : "right");
        addOption("attackIndicator", (t, s) -> t.field_186716_M = AttackIndicatorStatus.func_216749_a(Integer.parseInt(s)), t -> String.valueOf(t.field_186716_M.func_216751_a()));
        addOption("narrator", (t, s) -> t.field_192571_R = NarratorStatus.func_216825_a(Integer.parseInt(s)), t -> String.valueOf(t.field_192571_R.func_216827_a()));
        addOption("mouseWheelSensitivity", (t, s) -> t.field_208033_V = GameSettings.func_74305_a(s), t -> String.valueOf(t.field_208033_V));
        // Reading sets field_225307_E directly, while saving asks AbstractOption.field_225302_l
        // for the value from t.
        addOption("rawMouseInput", (t, s) -> t.field_225307_E = "true".equals(s), t -> String.valueOf(AbstractOption.field_225302_l.func_216741_b(t)));
        addOption("glDebugVerbosity", (t, s) -> t.field_209231_W = Integer.parseInt(s), t -> String.valueOf(t.field_209231_W));
        addOption("skipMultiplayerWarning", (t, s) -> t.field_230152_Z_ = "true".equals(s), t -> String.valueOf(t.field_230152_Z_));
        addOption("hideMatchedNames", (t, s) -> t.field_244794_ae = "true".equals(s), t -> String.valueOf(t.field_244794_ae));
        addOption("joinedFirstServer", (t, s) -> t.field_244601_E = "true".equals(s), t -> String.valueOf(t.field_244601_E));
        addOption("syncChunkWrites", (t, s) -> t.field_241568_aS_ = "true".equals(s), t -> String.valueOf(t.field_241568_aS_));
        // Three string forms map to cloud modes, and any other text leaves field_74345_l
        // unchanged. Saving writes FANCY as "true", FAST as "fast" and every other mode as
        // "false", so OFF round-trips as "false".
        addOption("renderClouds", (t, s) -> {
            if ("true".equals(s)) {
                t.field_74345_l = CloudOption.FANCY;
            } else if ("false".equals(s)) {
                t.field_74345_l = CloudOption.OFF;
            } else if ("fast".equals(s)) {
                t.field_74345_l = CloudOption.FAST;
            }
        }, t -> {
            switch(t.field_74345_l) {
                case FANCY : return "true";
                case FAST : return "fast";
                default: return "false";
            }
        });

        // one "soundCategory_<name>" entry per sound category
        for(SoundCategory soundCategory : SoundCategory.values()) {
            // Because the loop iterates values(), every enum constant gets an entry automatically,
            // keyed by that constant's own name method.
            SETTINGS_LIST.add(serializeSoundCategory(soundCategory));
        }

        // one "modelPart_<name>" entry per player model part
        for(PlayerModelPart playerModelPart : PlayerModelPart.values()) {
            // These entries are added after all the fixed options and sound categories, so they
            // come last in the list given to the serializer.
            SETTINGS_LIST.add(serializeSkinOptions(playerModelPart));
        }
    }

    /**
     * Wraps the key and the two functions in an OptionValue and appends it, so the order of these
     * calls becomes the order of SETTINGS_LIST.
     */
    private static void addOption(String name, OptionValue.Func2Params<GameSettings, String> read, Function<GameSettings, String> save) {
        SETTINGS_LIST.add(new OptionValue(name, read, save));
    }

    /**
     * Builds the entry for one sound category under a "soundCategory_" key. Reading parses the
     * value into the per-category map field_186714_aM, and saving reads it back through
     * func_186711_a. Each lambda captures its own category, so an entry only touches that
     * category's slot in the map.
     */
    private static OptionValue serializeSoundCategory(SoundCategory soundCategory) {
        return new OptionValue(
                "soundCategory_" + soundCategory.func_187948_a(),
                (t, s) -> t.field_186714_aM.put(soundCategory, GameSettings.func_74305_a(s)),
                (t) -> String.valueOf(t.func_186711_a(soundCategory))
        );
    }

    /**
     * Builds the entry for one model part under a "modelPart_" key. Reading passes true to
     * func_178878_a only for the exact text "true". Saving reports whether the set from
     * func_178876_d contains the part.
     */
    private static OptionValue serializeSkinOptions(PlayerModelPart modelParts) {
        return new OptionValue(
                "modelPart_" + modelParts.func_179329_c(),
                (t, s) -> t.func_178878_a(modelParts, "true".equals(s)),
                (t) -> String.valueOf(t.func_178876_d().contains(modelParts))
        );
    }

    /**
     * Replaces the whole body of the target method. The double cast through Object is needed
     * because the compiler sees this as GameSettingsMixin, while at run time it is the
     * GameSettings instance the class is merged into.
     */
    @Overwrite
    public void func_74300_a() {
        OptionsSerializer.load((GameSettings)(Object)this, SETTINGS_LIST);
    }

    /**
     * Replaces the target body in the same way and passes the same list, so loading and saving use
     * identical keys and conversions.
     */
    @Overwrite
    public void func_74303_b() {
        OptionsSerializer.save((GameSettings)(Object)this, SETTINGS_LIST);
    }

}
