/*
 * Lists each buff kind together with the name of its icon region, which BaseBuff looks up in the
 * ui.pack atlas when a buff is built. Several constants share one icon, such as the five numbered
 * BLOOD_SOUL steps or the three WORM_SLOW steps. So the constant, not the icon, is what tells
 * buffs apart.
 */
package game.buff;

public enum BuffType {
    ASSAULT_BEAKBACK("buffbeak"),//突袭被击飞
    ATTACK_TO_SLOW("buffatkslow"),//攻击减速
    SLOW_5("buffslow"),//5减速
    ATTACK_TO_RESTORE_MP("buffawake"),
    ATTACK_WITH_ELECTRIC("buffatkelc"),//电盾攻击
    ELECTRIC_SHEILD_REDUCE("buffsheilddown"),//电盾减防
    ATTACK_WITH_FIRE("buffquench"),//火焰攻击
    ATTACK_WITH_FIRE_BURN("buffburn"),//火焰攻击灼烧
    
    ATTACK_WITH_POSION("buffdposion"),//被毒伤buff
    ATTACK_WITH_ICE("buffdfrozen"),
    BATTLE_RHYTHM("buffrhythm"),
    UNBENDING("buffunbending"),
    UNBENDING_HP("buffctheal"),
    WALK_TO_FIREWALL("bufffirewall"),
    BLOOD_THIRSTY("buffbloodthirsty"),
    MAGIC_FIRE_BURN("buffburn"),
    FORTITUDE("bufffortitude"),
    NOT_AFRAID("buffnotafraid"),
    MAGIC_POSION("buffdposion"),
    CRAZY("buffcrazy"),
    HEAL("buffinheal"),
    COUNTER_ATTACK("buffconter"),
    /**
     * A null icon name makes BaseBuff skip the atlas lookup, so getIcon returns null for such
     * buffs.
     */
    BLADE_SELF_SLOW(null),
    TRAP_SLOW("buffdtrapslow"),
    MAGIC_ICE_FROZEN("buffdfrozen"),
    BACKSTAB("buffbackstab"),
    BACKSTAB_CRIT("buffaddcrit"),
    BACKSTAB_DIZZY("buffddizzy"),
    MAGIC_SHEILD("buffaddsheild"),
    ATTACK_WITH_MAGENTICSTORM("buffwpelc"),
    ATTACK_WITH_MAGENTICSTORM_SKILL("buffwpelc"),
    POLAR_LIGHT_DAMAGE(null),
    INVINCIBLE("buffvincible"),
    BLOOD_SOUL("buffbloodsoul"),
    BLOOD_SOUL_1("buffbloodsoul"),
    BLOOD_SOUL_2("buffbloodsoul"),
    BLOOD_SOUL_3("buffbloodsoul"),
    BLOOD_SOUL_4("buffbloodsoul"),
    BLOOD_SOUL_5("buffbloodsoul"),
    MAGIC_REFRESH("buffrefresh"),
    WORM_SLOW1("buffslow"),
    WORM_SLOW2("buffslow"),
    WORM_SLOW3("buffslow"),
    ADD_HP("buffctheal"),
    ENDURANCE("endurance"),
    BOILING("boiling"),
    BOILING_SPD_UP("boiling"),
    MATES_SHEILD("buffaddsheild"),
    MATES_ADD_SHEILD("buffaddsheild"),
    MAGIC_BOUNCE("magicbounce"),
    DIZZY_RESISTANCE_MAX(null),
    POSIN_SKIN("buffdposion")
    ;
    /**
     * Read directly by BaseBuff's constructor as the region name in ui.pack.
     */
    public String iconName;
    private BuffType(String iconName) {
        this.iconName = iconName;
    }
}
