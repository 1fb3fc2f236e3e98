/*
 * Replaces how GameSettings loads and saves its options with a table of entries. Each entry pairs
 * a file key with a reader that turns stored text into a GameSettings field and a writer that
 * turns the field back into text. The static initializer fills the table once: first the fixed
 * options through addOption, then one entry per SoundCategory constant and one per
 * EnumPlayerModelParts constant. The two overwritten methods pass the current instance and that
 * same table to OptionsSerializer.
 */
package portb.unifiedoptions.mixin;

import com.google.common.collect.Lists;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import manifold.rt.api.NoBootstrap;

import net.minecraft.client.settings.GameSettings;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EnumPlayerModelParts;
import net.minecraft.util.EnumHandSide;
import net.minecraft.util.JsonUtils;
import net.minecraft.util.SoundCategory;
import net.minecraft.world.EnumDifficulty;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;

import portb.unifiedoptions.pre17.OptionValue;
import portb.unifiedoptions.pre17.OptionsSerializer;

@NoBootstrap
@Mixin(GameSettings.class)
public class GamesSettingsMixin {
    /**
     * Static, so one list is shared by every GameSettings instance and filled only by the static
     * block below. Entries keep the order they are added, with the sound and model-part entries
     * last. Each reader takes the settings and the stored text; each writer returns the text to
     * store.
     */
    private static final List<OptionValue> SETTINGS_LIST = new ArrayList<>();
    
    static {
        // A single Gson instance, captured by both resource-pack readers and both writers.
        Gson gson = new Gson();
        
        // Boolean options test "true".equals(str), so null, "TRUE" or any other text reads as
        // false instead of throwing. Writers use String.valueOf, which gives "true" or "false".
        addOption("invertYMouse", (settings, str) -> settings.field_74338_d = "true".equals(str), settings -> String.valueOf(settings.field_74338_d));
        
        // Float options pass the text through func_74305_a before storing it. The fov entry after
        // this one maps through 70 + 40·v: if func_74305_a yields 0.5 the field becomes 90, and
        // saving 90 writes (90 − 70) / 40 = 0.5.
        addOption("mouseSensitivity", (settings, str) -> settings.field_74341_c = settings.func_74305_a(str), settings -> String.valueOf(settings.field_74341_c));
        // fov is stored in the file as a 0..1 slider value
        addOption("fov", (settings, str) -> settings.field_74334_X = settings.func_74305_a(str) * 40.0F + 70.0F, settings -> String.valueOf((settings.field_74334_X - 70.0F) / 40.0F));
        addOption("gamma", (settings, str) -> settings.field_74333_Y = settings.func_74305_a(str), settings -> String.valueOf(settings.field_74333_Y));
        addOption("saturation", (settings, str) -> settings.field_151452_as = settings.func_74305_a(str), settings -> String.valueOf(settings.field_151452_as));
        // Integer options use Integer.parseInt, which throws NumberFormatException for empty or
        // non-numeric text.
        addOption("renderDistance", (settings, str) -> settings.field_151451_c = Integer.parseInt(str), settings -> String.valueOf(settings.field_151451_c));
        addOption("guiScale", (settings, str) -> settings.field_74335_Z = Integer.parseInt(str), settings -> String.valueOf(settings.field_74335_Z));
        addOption("particles", (settings, str) -> settings.field_74362_aa = Integer.parseInt(str), settings -> String.valueOf(settings.field_74362_aa));
        
        addOption("bobView", (settings, str) -> settings.field_74336_f = "true".equals(str), settings -> String.valueOf(settings.field_74336_f));
        addOption("anaglyph3d", (settings, str) -> settings.field_74337_g = "true".equals(str), settings -> String.valueOf(settings.field_74337_g));
        addOption("maxFps", (settings, str) -> settings.field_74350_i = Integer.parseInt(str), settings -> String.valueOf(settings.field_74350_i));
        addOption("fboEnable", (settings, str) -> settings.field_151448_g = "true".equals(str), settings -> String.valueOf(settings.field_151448_g));
        
        // Saved as the int that func_151525_a returns and read back through
        // EnumDifficulty.func_151523_a.
        addOption("difficulty", (settings, str) -> settings.field_74318_M = EnumDifficulty.func_151523_a(Integer.parseInt(str)), settings -> String.valueOf(settings.field_74318_M.func_151525_a()));
        addOption("fancyGraphics", (settings, str) -> settings.field_74347_j = "true".equals(str), settings -> String.valueOf(settings.field_74347_j));
        
        // Accepts both boolean text and a number: "true" becomes 2, "false" becomes 0, and
        // anything else is parsed, so "1" gives 1 and "x" throws. The writer always emits the
        // number, so a saved value comes back through the parse branch.
        addOption("ao", (settings, str) -> {
            if("true".equals(str)) {
                settings.field_74348_k = 2;
            } else if("false".equals(str)) {
                settings.field_74348_k = 0;
            } else {
                settings.field_74348_k = Integer.parseInt(str);
            }
        }, settings -> String.valueOf(settings.field_74348_k));
        // Unlike ao, text other than "true", "false" or "fast" leaves field_74345_l unchanged
        // rather than throwing.
        addOption("renderClouds", (settings, str) -> {
            if("true".equals(str)) {
                settings.field_74345_l = 2;
            } else if("false".equals(str)) {
                settings.field_74345_l = 0;
            } else if("fast".equals(str)) {
                settings.field_74345_l = 1;
            }
        }, settings -> {
            // Mirrors the reader: 1 writes "fast", 2 writes "true", and 0 or any other value
            // writes "false".
            switch (settings.field_74345_l) {
                case 1: return "fast";
                case 2: return "true";
                default: return "false";
            }
        });
        
        addOption("resourcePacks", (settings, str) -> {
            // The JSON text is read through JsonUtils.func_193840_a with the shared Gson and
            // field_151449_az. The raw List cast accepts whatever list that call returns.
            settings.field_151453_l = (List) JsonUtils.func_193840_a(gson, str, GameSettings.field_151449_az);
            // A null result is replaced by an empty list, so the field is not left null after a
            // load. The writer turns the list back into JSON with the same Gson.
            if (settings.field_151453_l == null) {
                settings.field_151453_l = Lists.newArrayList();
            }
        }, settings -> gson.toJson(settings.field_151453_l));
        addOption("incompatibleResourcePacks", (settings, str) -> {
            // Same handling as resourcePacks, applied to field_183018_l.
            settings.field_183018_l = (List) JsonUtils.func_193840_a(gson, str, GameSettings.field_151449_az);
            if (settings.field_183018_l == null) {
                settings.field_183018_l = Lists.newArrayList();
            }
        }, settings -> gson.toJson(settings.field_183018_l));
        // Strings are stored as given. String.valueOf writes a null field as the text "null".
        addOption("lastServer", (settings, str) -> settings.field_74332_R = str, settings -> String.valueOf(settings.field_74332_R));
        addOption("lang", (settings, str) -> settings.field_74363_ab = str, settings -> String.valueOf(settings.field_74363_ab));
        
        
        addOption("chatVisibility", (settings, str) -> settings.field_74343_n = EntityPlayer.EnumChatVisibility.func_151426_a(Integer.parseInt(str)), settings -> String.valueOf(settings.field_74343_n.func_151428_a()));
        addOption("chatColors", (settings, str) -> settings.field_74344_o = "true".equals(str), settings -> String.valueOf(settings.field_74344_o));
        addOption("chatLinks", (settings, str) -> settings.field_74359_p = "true".equals(str), settings -> String.valueOf(settings.field_74359_p));
        addOption("chatLinksPrompt", (settings, str) -> settings.field_74358_q = "true".equals(str), settings -> String.valueOf(settings.field_74358_q));
        addOption("chatOpacity", (settings, str) -> settings.field_74357_r = settings.func_74305_a(str), settings -> String.valueOf(settings.field_74357_r));
        
        addOption("snooperEnabled", (settings, str) -> settings.field_74355_t = "true".equals(str), settings -> String.valueOf(settings.field_74355_t));
        addOption("fullscreen", (settings, str) -> settings.field_74353_u = "true".equals(str), settings -> String.valueOf(settings.field_74353_u));
        addOption("enableVsync", (settings, str) -> settings.field_74352_v = "true".equals(str), settings -> String.valueOf(settings.field_74352_v));
        addOption("useVbo", (settings, str) -> settings.field_178881_t = "true".equals(str), settings -> String.valueOf(settings.field_178881_t));
        addOption("hideServerAddress", (settings, str) -> settings.field_80005_w = "true".equals(str), settings -> String.valueOf(settings.field_80005_w));
        addOption("advancedItemTooltips", (settings, str) -> settings.field_82882_x = "true".equals(str), settings -> String.valueOf(settings.field_82882_x));
        addOption("pauseOnLostFocus", (settings, str) -> settings.field_82881_y = "true".equals(str), settings -> String.valueOf(settings.field_82881_y));
        addOption("touchscreen", (settings, str) -> settings.field_85185_A = "true".equals(str), settings -> String.valueOf(settings.field_85185_A));
        addOption("overrideWidth", (settings, str) -> settings.field_92118_B = Integer.parseInt(str), settings -> String.valueOf(settings.field_92118_B));
        addOption("overrideHeight", (settings, str) -> settings.field_92119_C = Integer.parseInt(str), settings -> String.valueOf(settings.field_92119_C));
        addOption("heldItemTooltips", (settings, str) -> settings.field_92117_D = "true".equals(str), settings -> String.valueOf(settings.field_92117_D));
        
        addOption("chatHeightFocused", (settings, str) -> settings.field_96694_H = settings.func_74305_a(str), settings -> String.valueOf(settings.field_96694_H));
        addOption("chatHeightUnfocused", (settings, str) -> settings.field_96693_G = settings.func_74305_a(str), settings -> String.valueOf(settings.field_96693_G));
        addOption("chatScale", (settings, str) -> settings.field_96691_E = settings.func_74305_a(str), settings -> String.valueOf(settings.field_96691_E));
        addOption("chatWidth", (settings, str) -> settings.field_96692_F = settings.func_74305_a(str), settings -> String.valueOf(settings.field_96692_F));
        addOption("mipmapLevels", (settings, str) -> settings.field_151442_I = Integer.parseInt(str), settings -> String.valueOf(settings.field_151442_I));
        
        addOption("forceUnicodeFont", (settings, str) -> settings.field_151455_aw = "true".equals(str), settings -> String.valueOf(settings.field_151455_aw));
        addOption("reducedDebugInfo", (settings, str) -> settings.field_178879_v = "true".equals(str), settings -> String.valueOf(settings.field_178879_v));
        addOption("useNativeTransport", (settings, str) -> settings.field_181150_U = "true".equals(str), settings -> String.valueOf(settings.field_181150_U));
        addOption("entityShadows", (settings, str) -> settings.field_181151_V = "true".equals(str), settings -> String.valueOf(settings.field_181151_V));
        
        // Only the exact text "left" selects LEFT. Any other text, including "Left", gives RIGHT.
        addOption("mainHand", (settings, str) -> settings.field_186715_A = "left".equals(str) ? EnumHandSide.LEFT : EnumHandSide.RIGHT, settings -> settings.field_186715_A == EnumHandSide.LEFT ? "left" : "right");
        // Clamped to 0..2 after parsing, so "5" stores 2 and "-1" stores 0. Non-numeric text still
        // throws.
        addOption("attackIndicator", (settings, str) -> settings.field_186716_M = Math.max(0, Math.min(2, Integer.parseInt(str))), settings -> String.valueOf(settings.field_186716_M));
        addOption("showSubtitles", (settings, str) -> settings.field_186717_N = "true".equals(str), settings -> String.valueOf(settings.field_186717_N));
        addOption("realmsNotifications", (settings, str) -> settings.field_183509_X = "true".equals(str), settings -> String.valueOf(settings.field_183509_X));
        addOption("enableWeakAttacks", (settings, str) -> settings.field_189422_N = "true".equals(str), settings -> String.valueOf(settings.field_189422_N));
        addOption("autoJump", (settings, str) -> settings.field_189989_R = "true".equals(str), settings -> String.valueOf(settings.field_189989_R));
        addOption("narrator", (settings, str) -> settings.field_192571_R = Integer.parseInt(str), settings -> String.valueOf(settings.field_192571_R));

        // Keys are built from the enum constants when the class loads, so each SoundCategory and
        // EnumPlayerModelParts value gets an entry without a line of its own here.
        for (SoundCategory soundcategory : SoundCategory.values()) {
            SETTINGS_LIST.add(serializeSoundCategory(soundcategory));
        }

        for (EnumPlayerModelParts enumplayermodelparts : EnumPlayerModelParts.values()) {
            SETTINGS_LIST.add(serializeSkinOptions(enumplayermodelparts));
        }
        
    }
    
    /**
     * Wraps a key, reader and writer into an OptionValue and appends it to SETTINGS_LIST. The read
     * lambdas store into the settings and return nothing.
     */
    private static void addOption(String name, OptionValue.Func2Params<GameSettings, String> read, Function<GameSettings, String> save) {
        SETTINGS_LIST.add(new OptionValue(name, read, save));
    }
    
    /**
     * The key is "soundCategory_" plus func_187948_a of the category. The reader puts the
     * func_74305_a value into the field_186714_aM map under this category, replacing any earlier
     * value. The writer reads the value back through func_186711_a.
     */
    private static OptionValue serializeSoundCategory(SoundCategory soundCategory) {
        return new OptionValue("soundCategory_" + soundCategory.func_187948_a(),
                (settings, str) -> {
                    settings.field_186714_aM.put(soundCategory, settings.func_74305_a(str));
                },
                settings -> String.valueOf(settings.func_186711_a(soundCategory)));
    }

    /**
     * The key is "modelPart_" plus func_179329_c. The reader passes the part and a boolean to
     * func_178878_a. The writer reports whether func_178876_d() contains the part.
     */
    private static OptionValue serializeSkinOptions(EnumPlayerModelParts playerModelParts) {
        return new OptionValue("modelPart_" + playerModelParts.func_179329_c(),
                (settings, str) -> settings.func_178878_a(playerModelParts, "true".equals(str)),
                settings -> String.valueOf(settings.func_178876_d().contains(playerModelParts)));
    }
    
    @Overwrite
    public void func_74300_a() {
        // The cast goes through Object because javac sees this as the mixin class, which is
        // unrelated to GameSettings. At runtime the code runs inside GameSettings, so the cast
        // holds.
        OptionsSerializer.load((GameSettings) (Object) this, SETTINGS_LIST);
    }

    /**
     * Saves the options
     */
    @Overwrite
    public void func_74303_b() {
        // Uses the same list as the load method, so every key written here has a matching reader
        // on the load side.
        OptionsSerializer.save((GameSettings) (Object) this, SETTINGS_LIST);
    }
}
