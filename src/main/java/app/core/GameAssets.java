/*
 * Holds the game's shared media in one eagerly created instance. loadAll reads every particle
 * effect into a map keyed by its file path, passes atlas, sound and music paths with their libGDX
 * types to the inherited a method, and builds seven bitmap fonts from PNG pages and .fnt files.
 * createParticle then hands out independent copies of a cached effect, so the stored prototypes
 * are never played themselves. The particle map exists only between loadAll and dispose, so
 * particle calls must come in that window, and font getters return null until loadAll has run.
 */
package app.core;

import app.effect.AssetManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.HashMap;
import java.util.Map;

public class GameAssets extends AssetManager {

    /**
     * Created when the class loads, so getInstance never returns null, and the private constructor
     * keeps this the only instance.
     */
    private static GameAssets instance = new GameAssets();
    /**
     * Keyed by the exact path string given to loadParticle, so createParticle must be called with
     * that same string, e.g. "particle/heal.p"; a path that was never loaded gives null from get.
     */
    private HashMap<String, ParticleEffect> particleEffects;
    /**
     * Each font is created in loadAll from a texture page and its .fnt glyph file, and several are
     * also reachable under a second getter name below.
     */
    private BitmapFont font13;
    private BitmapFont font16;
    private BitmapFont font32;
    private BitmapFont font24;
    private BitmapFont font48;
    private BitmapFont font18Wide;
    private BitmapFont fontLv;

    private GameAssets() {
    }

    /**
     * Reads only the emitter definitions from the internal file, and emitter images are attached
     * per copy in createParticle; a later put with the same path replaces the earlier map entry.
     */
    private void loadParticle(String s) {
        ParticleEffect pe = new ParticleEffect();
        pe.loadEmitters(Gdx.files.internal(s));
        particleEffects.put(s, pe);
    }

    public static GameAssets getInstance() {
        return instance;
    }

    // returns a fresh copy of the cached effect, with its images taken from the particle atlas
    @Override
    public final ParticleEffect createParticle(String s) {
        // The copy constructor builds new emitters from the cached prototype, so each returned
        // effect can be started and moved without changing the cache or other copies.
        ParticleEffect pe = new ParticleEffect(particleEffects.get(s));
        pe.loadEmitterImages(e("particle/particles.pack"));
        return pe;
    }

    @Override
    public void dispose() {
        // Base resources are released first, then each cached effect, and the map is set to null,
        // so createParticle called after dispose fails with a NullPointerException.
        super.dispose();
        for (Map.Entry<String, ParticleEffect> kv : particleEffects.entrySet()) {
            kv.getValue().dispose();
        }
        particleEffects.clear();
        particleEffects = null;
        // Each font here is disposed and then nulled, so its getter returns null afterwards
        // instead of a released font.
        font32.dispose();
        font32 = null;
        font24.dispose();
        font24 = null;
        font48.dispose();
        font48 = null;
        font18Wide.dispose();
        font18Wide = null;
    }

    public BitmapFont getFont32() {
        return font32;
    }

    public BitmapFont getFont13() {
        return font13;
    }

    public BitmapFont getFont16() {
        return font16;
    }

    public BitmapFont getFont18Wide() {
        return font18Wide;
    }

    public BitmapFont getFont24() {
        return font24;
    }

    public BitmapFont getFont48() {
        return font48;
    }

    // The names other callers use for the fonts.
    public BitmapFont getFont() {
        return font18Wide;
    }

    public BitmapFont getSmallFont() {
        return font13;
    }

    public BitmapFont getMenuFont() {
        return font24;
    }

    public BitmapFont getTitleFont() {
        return font32;
    }

    /**
     * Returns the font built from fontlv.fnt, which has no other getter.
     */
    public BitmapFont getBarFont() {
        return fontLv;
    }

    /**
     * Second name for font16, the same object that getFont16 returns.
     */
    public BitmapFont f() {
        return font16;
    }




    /**
     * Must run before any getter or createParticle; particle files are read right here, while each
     * atlas, sound and music path goes to the inherited a call paired with the type it should be
     * read as.
     */
    public void loadAll() {


        // The map has to exist before the loadParticle calls below, which each put into it.
        particleEffects = new HashMap<>();
        loadParticle("particle/attack.p");
        loadParticle("particle/fireball.p");
        loadParticle("particle/fireball_boom.p");
        loadParticle("particle/xiaobaizha.p");
        loadParticle("particle/fireballbomb.p");
        loadParticle("particle/poisonball.p");
        loadParticle("particle/diamond.p");
        loadParticle("particle/explosion.p");
        loadParticle("particle/update.p");
        loadParticle("particle/firebuff.p");
        loadParticle("particle/posionbuff.p");
        loadParticle("particle/electric.p");
        loadParticle("particle/bloodthirsty.p");
        loadParticle("particle/fortitude.p");
        loadParticle("particle/unbending.p");
        loadParticle("particle/lampfire.p");
        loadParticle("particle/lampfireblue.p");
        loadParticle("particle/lampnofire.p");
        loadParticle("particle/bluelongfire.p");
        loadParticle("particle/bluelampfirebig.p");
        loadParticle("particle/notafraid.p");
        loadParticle("particle/meteoritebomb.p");
        loadParticle("particle/firewall.p");
        loadParticle("particle/teleport.p");
        loadParticle("particle/heal.p");
        loadParticle("particle/fog.p");
        loadParticle("particle/blood.p");
        loadParticle("particle/bloodGreen.p");
        loadParticle("particle/bloodYellow.p");
        loadParticle("particle/slow.p");
        loadParticle("particle/trap.p");
        loadParticle("particle/summon.p");
        loadParticle("particle/frozen.p");
        loadParticle("particle/swordlight.p");
        loadParticle("particle/iceball.p");
        loadParticle("particle/iceballbomb.p");
        loadParticle("particle/fireguard.p");
        loadParticle("particle/firebullet.p");
        loadParticle("particle/clcye.p");
        loadParticle("particle/sweep.p");
        loadParticle("particle/skill.p");
        loadParticle("particle/dodge.p");
        loadParticle("particle/stab.p");
        loadParticle("particle/arrowbullet.p");
        loadParticle("particle/arrowbulletfire.p");
        loadParticle("particle/arrowbomb.p");
        loadParticle("particle/icefog.p");
        loadParticle("particle/posionfog.p");
        loadParticle("particle/icetrap.p");
        loadParticle("particle/icetrap.p");
        loadParticle("particle/bloodsprite.p");
        loadParticle("particle/magicsprite.p");
        loadParticle("particle/glow.p");
        loadParticle("particle/iswordstar.p");
        loadParticle("particle/goarrow.p");
        loadParticle("particle/swordfire");
        loadParticle("particle/bgeffect");
        loadParticle("particle/lightbomb.p");
        loadParticle("particle/combotip.p");
        loadParticle("particle/superattack.p");
        loadParticle("particle/perfecttip.p");
        loadParticle("particle/magicsacrifice.p");
        loadParticle("particle/shootlaser.p");
        loadParticle("particle/attract.p");
        loadParticle("particle/speedtip.p");
        loadParticle("particle/dragoneye.p");
        loadParticle("particle/dragoneye2.p");
        loadParticle("particle/dragonfire.p");
        loadParticle("particle/bossattack01.p");
        loadParticle("particle/thedoor.p");
        loadParticle("particle/speedup.p");
        loadParticle("particle/crit.p");
        loadParticle("particle/crackeffects.p");
        loadParticle("particle/rongyan0.p");
        loadParticle("particle/rongyan1.p");
        loadParticle("particle/bossskill01.p");
        loadParticle("particle/story1bg.p");
        loadParticle("particle/embed.p");
        loadParticle("particle/scenefog.p");
        loadParticle("particle/lock.p");
        loadParticle("particle/missionarea.p");
        loadParticle("particle/withslow.p");
        loadParticle("particle/elite.p");
        loadParticle("particle/excellent.p");
        loadParticle("particle/legendary.p");
        loadParticle("particle/rare.p");
		loadParticle("particle/rareeqpm.p");
        loadParticle("particle/button.p");
        loadParticle("particle/magicbounce.p");
        loadParticle("particle/nodizyy.p");
        loadParticle("particle/bigspike.p");
        loadParticle("particle/poisongas.p");
        loadParticle("particle/reflexbuff.p");
        loadParticle("particle/undyingblood.p");
        loadParticle("particle/swordelc.p");
        loadParticle("particle/swordmgc.p");
        loadParticle("particle/swordslow.p");
        loadParticle("particle/scepterattack1.p");


        a("map.pack", TextureAtlas.class);
        a("ui.pack", TextureAtlas.class);

        // Registered under the same path string that createParticle passes to e, so that lookup
        // depends on this exact text.
        a("particle/particles.pack", TextureAtlas.class);


        // Short clips are paired with Sound here, and the background and title tracks below with
        // Music, so each path carries the libGDX type it is meant to be used as.
        a("sound/hurt1.mp3", Sound.class);
        a("sound/hurt2.mp3", Sound.class);
        a("sound/hurt4.mp3", Sound.class);
        a("sound/attack.mp3", Sound.class);
        a("sound/superhurt1.mp3", Sound.class);
        a("sound/superhurt2.mp3", Sound.class);
        a("sound/levelup.mp3", Sound.class);
        a("sound/monster.mp3", Sound.class);
        a("sound/stab.mp3", Sound.class);
        a("sound/magichit.mp3", Sound.class);
        a("sound/bomb.mp3", Sound.class);
        a("sound/electricity.mp3", Sound.class);
        a("sound/meteoritefly.mp3", Sound.class);
        a("sound/teleport.mp3", Sound.class);
        a("sound/counter.wav", Sound.class);
        a("sound/bladestorm.mp3", Sound.class);
        a("sound/explosion.mp3", Sound.class);
        a("sound/broken1.wav", Sound.class);
        a("sound/broken2.wav", Sound.class);
        a("sound/broken3.wav", Sound.class);
        a("sound/bodypice.mp3", Sound.class);
        a("sound/bonepice.mp3", Sound.class);
        a("sound/chestopen.mp3", Sound.class);
        a("sound/locked.mp3", Sound.class);
        a("sound/skilleffect1.mp3", Sound.class);
        a("sound/comboeffect.wav", Sound.class);
        a("sound/ghostdisapear.wav", Sound.class);
        a("sound/reddragon1.wav", Sound.class);
        a("sound/reddragon2.wav", Sound.class);
        a("sound/reddragon3.ogg", Sound.class);
        a("sound/button.wav", Sound.class);
        a("sound/cancel.wav", Sound.class);
        a("sound/getgold.wav", Sound.class);
        a("sound/foot.mp3", Sound.class);
        a("sound/dooropen.wav", Sound.class);
        a("sound/wood.mp3", Sound.class);
        a("sound/dialog.mp3", Sound.class);
        a("sound/attack2.wav", Sound.class);
        a("sound/bossspike.wav", Sound.class);
        a("sound/undying.wav", Sound.class);
        a("sound/dogattack.wav", Sound.class);



        a("sound/bgm_campsite.mp3", Music.class);
        a("sound/bgm_arena.mp3", Music.class);
        a("sound/bgm_boss1.mp3", Music.class);
        a("sound/bgm_boss1_prelude.mp3", Music.class);
        a("sound/bgm_fight1.mp3", Music.class);
        a("sound/bgm_undergroud.mp3", Music.class);
        a("sound/tittle.mp3", Music.class);

        {
            // Each font pairs a texture page loaded from a PNG with the glyph layout in the
            // matching .fnt file, and the braces keep each temporary region local to its block.
            TextureRegion tr32 = new TextureRegion(new Texture(Gdx.files.internal("font/font32.png")));
            font32 = new BitmapFont(Gdx.files.internal("font/font32.fnt"), tr32);
        }
        {
            TextureRegion tr16 = new TextureRegion(new Texture(Gdx.files.internal("font/font16.png")));
            // Linear minification smooths this font when it is drawn smaller, while Nearest
            // magnification keeps hard pixel edges when it is scaled up; the other fonts keep the
            // texture defaults.
            tr16.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Nearest);
            font16 = new BitmapFont(Gdx.files.internal("font/font16.fnt"), tr16);
        }
        {
            TextureRegion tr13 = new TextureRegion(new Texture(Gdx.files.internal("font/font13.png")));
            font13 = new BitmapFont(Gdx.files.internal("font/font13.fnt"), tr13);
        }
        {
            TextureRegion tr24 = new TextureRegion(new Texture(Gdx.files.internal("font/font24.png")));
            font24 = new BitmapFont(Gdx.files.internal("font/font24.fnt"), tr24);
        }
        {
            TextureRegion tr48 = new TextureRegion(new Texture(Gdx.files.internal("font/font48.png")));
            font48 = new BitmapFont(Gdx.files.internal("font/font48.fnt"), tr48);
        }
        {
            TextureRegion tr18Wide = new TextureRegion(new Texture(Gdx.files.internal("font/font18wide.png")));
            font18Wide = new BitmapFont(Gdx.files.internal("font/font18wide.fnt"), tr18Wide);
        }
        {
            TextureRegion trlv = new TextureRegion(new Texture(Gdx.files.internal("font/fontlv.png")));
            fontLv = new BitmapFont(Gdx.files.internal("font/fontlv.fnt"), trlv);
        }
    }
}
