/*
 * Drives the loading screen: onReady loads assets, game data and saved settings, then applies the
 * saved resolution, while isFinished reports GameAssets.c() and hands a new MainMenuScreen to
 * GameApp when it is true.
 */
package app.core;

import app.constellation.ConstellationRegistry;
import app.gem.GemRegistry;
import app.equipment.EquipmentRegistry;
import app.mission.MissionLoader;
import app.input.Input;
import app.skill.SkillRegistry;

public class LoadStage implements SplashScreen.Callback {

    @Override
    public boolean isFinished() {
        // Each true result passes another new MainMenuScreen to GameApp.instance.a.
        boolean res = GameAssets.getInstance().c();
        if (res)
            GameApp.instance.a(new MainMenuScreen());
        return res;
    }

    /**
     * Kept per LoadStage instance, so a new stage runs k again.
     */
    private boolean initialized;

    @Override
    public void onReady() {
        GameAssets.getInstance().loadAll();
        EquipmentRegistry.load();
        SkillRegistry.load();
        ConstellationRegistry.loadConstellations();
        GemRegistry.load();
        MissionLoader.load();
        PlayerData.getInstance().load();
        GameApp.host.b();
        GameApp.host.i();
        // Must follow the PlayerData load, since it reads the loaded languageId.
        TextDb.loadLanguage(PlayerData.getInstance().languageId);
        PlayerData.volume = 0;
        // host setup that runs only on the first load
        if(!initialized){
            initialized = true;
            GameApp.host.k();
        }
        int resolutionId = PlayerData.getInstance().resolutionId;
        boolean fullScreen = PlayerData.getInstance().fullScreen;
        // resolutionId indexes widthSteps when host.e() is true, otherwise heightSteps; width is
        // height times host.a(), truncated, e.g. 720 × 1.7777 = 1279.94 becomes 1279.
        Config.defaultHeight =GameApp.host.e()?Config.widthSteps[resolutionId]: Config.heightSteps[resolutionId];
        Config.defaultWidth =(int)(Config.defaultHeight*GameApp.host.a());
		GameApp.host.a(Config.defaultWidth, Config.defaultHeight, fullScreen);
        Input.reset();
    }
}
