/*
 * Loads a Tiled TMX map into three main tile layers, up to three optional "add" layers and one
 * object layer. It then merges door and decoration layers into them as the current MapNode
 * directs, and derives a per-tile walkable grid that the PathGrid methods expose. loadMap must run
 * before drawCell, createWorldObjects, getRefreshPoints or any grid query, since they all read the
 * layers, sizes and array it fills. createWorldObjects turns each object in the merged object
 * layer into physics bodies, lights, particle entities, traps or chest drops on a BattleStage.
 * Pixel coordinates become world units by dividing by 30 (unitScale).
 */
package app.dungeon.map;

import app.core.Config;
import app.core.GameAssets;
import game.arena.AnimatedEntity;
import game.arena.BattleStage;
import game.arena.GearBar;
import game.arena.StaticBox;
import game.arena.TimedSpike;
import game.arena.TriggeredSpike;
import map.pathfind.MapRegion;
import map.pathfind.PathGrid;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;

import java.util.ArrayList;

/**
 * 关卡地图：加载 TMX 地图，绘制图块，并根据对象层创建世界中的物体。
 */
public class LevelMap implements PathGrid {

    // 四周门的地图层名称
    private static final String[] doorNames = {"doorUp", "doorDown", "doorLeft", "doorRight"};

    // 四周门的对象层名称
    private static final String[] doorObjectNames = {"doorUpObj", "doorDownObj", "doorLeftObj", "doorRightObj"};

    // 四周门的门触发器类型
    private static final String[] doorTypeNames = {"DoorUp", "DoorDown", "DoorLeft", "DoorRight"};
    // 随机光源的颜色 (RGBA)
    private static final String[] lightColors = {"0,150,11,255", "64,103,219,255", "108,0,0,255", "240,43,216,255", "115,115,115,255"};

    // 关卡地图
    private com.badlogic.gdx.maps.tiled.TiledMap mapData;
    // 三个主图块层
    private com.badlogic.gdx.maps.tiled.TiledMapTileLayer[] tileLayers;
    // 附加图块层 (add1 到 add3)
    private com.badlogic.gdx.maps.tiled.TiledMapTileLayer[] addLayers;

    /**
     * 对象层，包括：<br/>
     * * 障碍物<br/>
     * * 灯和特效<br/>
     * * 宝箱<br/>
     * * 陷阱<br/>
     * * 门的触发器<br/>
     */
    private com.badlogic.gdx.maps.MapLayer objectGroup;

    // 刷新点对象层
    private com.badlogic.gdx.maps.MapLayer refreshGroup;

    // 关卡的地图尺寸，以图块为单位
    private int mapWidth;
    /**
     * Both sizes come from layer 0 in loadMap, and every tile loop over any layer (doors,
     * decorations, add layers, walkable) uses this same range.
     */
    private int mapHeight;

    // 是否可以步行
    private boolean[][] walkable;

    // 宝箱掉落物的计数，用作编号
    private int chestCount;

    // 用来绘制的顶点数组
    private float[] vertices = new float[20];

    // 图块大小
    private int tileSize = 32;
    // 纵向绘制图块数目
    private int visibleRows = Config.defaultHeight / 32 + 2;
    // 地图比例
    private float scale = 1f;
    // 用于缩放游戏坐标的正比例，因为原本的地图以像素为单位
    private float unitScale = scale / 30f;
    // 舞台上是否有灯光
    private boolean lightsEnabled = true;

    // 当前地图节点
    private MapNode gameState;

    /**
     * Only stores the node; nothing is loaded until loadMap. The node later supplies neighbours,
     * enabled decorations, saved lights, chest events and the cleared flag.
     */
    public LevelMap(MapNode gameState) {
        this.gameState = gameState;
    }

    // 添加光源对象到对象层；节点没有保存光源时随机生成并保存
    private void addLightSources(com.badlogic.gdx.maps.MapLayer objectLayer) {
        // Saved rectangles and colour strings on the node are reused when present, so a revisited
        // room shows the same lights; new ones are generated and stored only when the rectangles
        // are null.
        Rectangle[] rects = gameState.getObjects();
        String[] colors = gameState.getObjectNames();

        if (rects == null) {
            // side is the smaller map dimension in tiles, and it drives both the light count and
            // the light size.
            int side = mapHeight >= mapWidth ? mapWidth : mapHeight;
            int size = side / 18 + 1;
            // count lies between size and side / 5 + 1 inclusive. For example, side 36 gives size
            // 3 and 3 + random(5), so 3 to 8 lights.
            int count = size + MathUtils.random(side / 5 + 1 - size);
            rects = new Rectangle[count];
            colors = new String[count];
            for (int i = 0; i < count; i++) {
                // width is side + 150 to side + 250 pixels.
                float width = side + 150 + MathUtils.random(100);
                float x = MathUtils.random(mapWidth * 32);
                float y = MathUtils.random(mapHeight * 32) + width / 2;
                // The stored rectangle is twice as wide as width. createWorldObjects uses its
                // width as the light distance, so width 200 gives 400 / 30 ≈ 13.3 world units.
                rects[i] = new Rectangle(x + width / 2, y, width * 2, width * 2);
                // MathUtils.random(int) is inclusive at both ends, so every entry of lightColors
                // can be picked.
                int colorIndex = MathUtils.random(lightColors.length - 1);
                colors[i] = lightColors[colorIndex];
            }
            gameState.setObjects(rects, colors);
        }

        // Each rectangle becomes a "light" object carrying its colour string; the "light" branch
        // of createWorldObjects later parses it.
        for (int i = 0; i < rects.length; i++) {
            com.badlogic.gdx.maps.MapObject light = new com.badlogic.gdx.maps.objects.RectangleMapObject(rects[i].x, rects[i].y, rects[i].width, rects[i].height);
            light.getProperties().put("type", "light");
            light.getProperties().put("color", colors[i]);
            objectLayer.getObjects().add(light);
        }
    }

    // 加载周围的各个门, 并将必要信息存储到 gameState 中
    private void loadDoorTriggers(com.badlogic.gdx.maps.MapLayers layers) {
        // Door data is read only for directions that have a neighbour. d.index selects the
        // matching entry in all three name arrays, so the arrays must list directions in the
        // enum's index order.
        for (MapNode.Direction d : MapNode.Direction.values()) {
            if (gameState.getNeighbor(d) != null) {
                // 地图层
                com.badlogic.gdx.maps.tiled.TiledMapTileLayer doorLayer = (com.badlogic.gdx.maps.tiled.TiledMapTileLayer) layers.get(doorNames[d.index]);
                for (int x = 0; x < mapWidth; x++)
                    for (int y = 0; y < mapHeight; y++) {
                        com.badlogic.gdx.maps.tiled.TiledMapTileLayer.Cell cell = doorLayer.getCell(x, y);
                        if (cell != null) {
                            Object levelObj = cell.getTile().getProperties().get("level");
                            // The tile's "level" property selects which main layer (0 to 2)
                            // receives the cell, defaulting to 1. The cell replaces whatever that
                            // layer held at (x, y).
                            int level = levelObj == null ? 1 : (Integer) levelObj;
                            tileLayers[level].setCell(x, y, cell);
                        }
                    }
                // 对象层
                com.badlogic.gdx.maps.MapLayer layer = layers.get(doorObjectNames[d.index]);
                for (com.badlogic.gdx.maps.MapObject object : layer.getObjects()) {
                    // Every object in the door's object layer is merged, so door obstacles and
                    // effects are built by createWorldObjects too. The type property must be set
                    // on rectangles, because it is compared with equals.
                    objectGroup.getObjects().add(object);
                    if (object instanceof com.badlogic.gdx.maps.objects.RectangleMapObject) {
                        Rectangle rect = ((com.badlogic.gdx.maps.objects.RectangleMapObject) object).getRectangle();
                        String type = (String) object.getProperties().get("type");
                        // Only the object typed as this direction's trigger becomes the entry
                        // rectangle, in world units; with several matches the last one wins. For
                        // example, a 64x32 rect at (480, 0) gives (16, 0, 2.13, 1.07).
                        if (type.equals(doorTypeNames[d.index])) {
                            float x = rect.getX() * unitScale;
                            float y = rect.getY() * unitScale;
                            float w = rect.getWidth() * unitScale;
                            float h = rect.getHeight() * unitScale;
                            gameState.setEntryDirection(d, new Rectangle(x, y, w, h));
                        }
                    }
                }
            }
        }
    }

    // 绘制给定区域的图块
    private void drawTileRange(Batch batch, int layer, int screenX, int screenY,
                               int startX, int startY, int cellsX, int cellsY) {
        // Only main layers 0 to 2 exist; any other id draws nothing.
        if (layer > 2) return;
        // Both loops include the end value, so cellsY + 1 rows and cellsX + 1 columns are visited.
        for (int y = startY; y <= startY + cellsY; y++)
            for (int x = startX; x <= startX + cellsX; x++) {
                // Tiles past the right or top edge are skipped here; negative indices are rejected
                // inside drawTile.
                if (x >= mapWidth || y >= mapHeight) continue;
                drawTile(batch, tileLayers[layer], x, y, screenX + (x - startX) * tileSize, screenY + (y - startY) * tileSize);
                // Add layers are drawn right after each middle-layer tile, so they sit above layer
                // 1 but under anything drawn later for layer 2.
                if (layer == 1) {
                    for (int i = 0; i < 3; i++) {
                        if (addLayers[i] != null)
                            drawTile(batch, addLayers[i], x, y, screenX + (x - startX) * tileSize, screenY + (y - startY) * tileSize);
                    }
                }
            }
    }

    // 渲染单个图块
    private void drawTile(Batch batch, com.badlogic.gdx.maps.tiled.TiledMapTileLayer layer, int x, int y, int screenX, int screenY) {
        // Out-of-range coordinates would make the layer lookup meaningless, so they return early.
        if (x < 0 || y < 0 || x >= mapWidth || y >= mapHeight) return;

        com.badlogic.gdx.maps.tiled.TiledMapTileLayer.Cell cell = layer.getCell(x, y);
        if (cell == null) return;

        com.badlogic.gdx.graphics.Color batchColor = batch.getColor();
        // The batch tint is reused with its alpha multiplied by the layer's opacity, then packed
        // into one float as the vertex array's colour entry.
        float color = com.badlogic.gdx.graphics.Color.toFloatBits(batchColor.r, batchColor.g, batchColor.b, batchColor.a * layer.getOpacity());

        com.badlogic.gdx.maps.tiled.TiledMapTile tile = cell.getTile();
        if (tile != null) {
            boolean flipX = cell.getFlipHorizontally();
            boolean flipY = cell.getFlipVertically();
            int rotations = cell.getRotation();

            TextureRegion region = tile.getTextureRegion();

            // The quad is as large as the texture region, scaled by scale (1), and moved by the
            // tile's offset. A region bigger than tileSize therefore overlaps its neighbours.
            float x0 = screenX + tile.getOffsetX() * scale;
            float y0 = screenY + tile.getOffsetY() * scale;
            float x1 = x0 + region.getRegionWidth() * scale;
            float y1 = y0 + region.getRegionHeight() * scale;

            float u1 = region.getU();
            // V2 is paired with the bottom edge y0 and V with the top edge y1, because texture v
            // runs downward while screen y runs upward.
            float v1 = region.getV2();
            float u2 = region.getU2();
            float v2 = region.getV();

            // The shared array holds four vertices of five floats each (x, y, colour, u, v), in
            // the order bottom-left, top-left, top-right, bottom-right.
            vertices[0] = x0;
            vertices[1] = y0;
            vertices[2] = color;
            vertices[3] = u1;
            vertices[4] = v1;

            vertices[5] = x0;
            vertices[6] = y1;
            vertices[7] = color;
            vertices[8] = u1;
            vertices[9] = v2;

            vertices[10] = x1;
            vertices[11] = y1;
            vertices[12] = color;
            vertices[13] = u2;
            vertices[14] = v2;

            vertices[15] = x1;
            vertices[16] = y0;
            vertices[17] = color;
            vertices[18] = u2;
            vertices[19] = v1;

            // A horizontal flip swaps u between each left corner and the opposite right corner
            // (bottom-left with top-right, top-left with bottom-right); since u depends only on
            // the side, this mirrors the image.
            if (flipX) {
                float temp = vertices[3];
                vertices[3] = vertices[13];
                vertices[13] = temp;
                temp = vertices[8];
                vertices[8] = vertices[18];
                vertices[18] = temp;
            }

            // A vertical flip swaps v across the same diagonal pairs; v depends only on top or
            // bottom, so this mirrors the image vertically.
            if (flipY) {
                float temp = vertices[4];
                vertices[4] = vertices[14];
                vertices[14] = temp;
                temp = vertices[9];
                vertices[9] = vertices[19];
                vertices[19] = temp;
            }

            if (rotations != 0) {
                float temp;
                // 1、2、3 分别表示旋转 90、180、270 度
                switch (rotations) {
                    // A quarter turn moves each corner's texture coordinates to the previous
                    // corner in the order bottom-left, top-left, top-right, bottom-right. The
                    // image therefore turns without moving the quad.
                    case 1:
                        temp = vertices[4];
                        vertices[4] = vertices[9];
                        vertices[9] = vertices[14];
                        vertices[14] = vertices[19];
                        vertices[19] = temp;

                        temp = vertices[3];
                        vertices[3] = vertices[8];
                        vertices[8] = vertices[13];
                        vertices[13] = vertices[18];
                        vertices[18] = temp;
                        break;
                    // A half turn swaps both u and v across the diagonals, which matches flipping
                    // on both axes.
                    case 2:
                        temp = vertices[3];
                        vertices[3] = vertices[13];
                        vertices[13] = temp;

                        temp = vertices[8];
                        vertices[8] = vertices[18];
                        vertices[18] = temp;

                        temp = vertices[4];
                        vertices[4] = vertices[14];
                        vertices[14] = temp;

                        temp = vertices[9];
                        vertices[9] = vertices[19];
                        vertices[19] = temp;
                        break;
                    // Three quarter turns shift the coordinates the opposite way from case 1.
                    case 3:
                        temp = vertices[4];
                        vertices[4] = vertices[19];
                        vertices[19] = vertices[14];
                        vertices[14] = vertices[9];
                        vertices[9] = temp;

                        temp = vertices[3];
                        vertices[3] = vertices[18];
                        vertices[18] = vertices[13];
                        vertices[13] = vertices[8];
                        vertices[8] = temp;
                        break;
                }
            }

            // Twenty floats make one four-vertex quad. vertices is reused for every tile, so each
            // tile is written and drawn before the next one is built.
            batch.draw(region.getTexture(), vertices, 0, 20);
        }
    }

    // 加载已启用的装饰层，把它们的图块和对象合并到主图层和对象层
    private void loadDecorations(com.badlogic.gdx.maps.MapLayers layers) {
        // passable is indexed by n - 1, one flag per decoration layer, so it needs at least as
        // many entries as there are consecutive decoration layers.
        boolean[] passable = gameState.getPassable();

        int n = 1;// n 表示名为 "decorationN" 的地图层
        // Layers are probed as decoration1, decoration2 and so on until the first missing name, so
        // a gap in the numbering hides every later layer. Each found layer must be a tile layer
        // for the cast.
        com.badlogic.gdx.maps.tiled.TiledMapTileLayer decoration = (com.badlogic.gdx.maps.tiled.TiledMapTileLayer) layers.get("decoration" + n);
        while (decoration != null) {
            // Disabled layers contribute neither tiles nor objects. Enabled ones merge cells by
            // their "level" property, as door layers do.
            if (passable[n - 1]) {
                for (int x = 0; x < mapWidth; x++)
                    for (int y = 0; y < mapHeight; y++) {
                        com.badlogic.gdx.maps.tiled.TiledMapTileLayer.Cell cell = decoration.getCell(x, y);
                        if (cell != null) {
                            Object levelObj = cell.getTile().getProperties().get("level");
                            int level = levelObj == null ? 1 : (Integer) levelObj;
                            tileLayers[level].setCell(x, y, cell);
                        }
                    }
                String name = "decoration" + n + "Obj";
                com.badlogic.gdx.maps.MapLayer objectLayer = layers.get(name);
                // The matching object layer is optional; when present, all its objects join
                // objectGroup.
                if (objectLayer != null) {
                    for (com.badlogic.gdx.maps.MapObject object : objectLayer.getObjects())
                        objectGroup.getObjects().add(object);
                }
            }
            n++;
            decoration = (com.badlogic.gdx.maps.tiled.TiledMapTileLayer) layers.get("decoration" + n);
        }

    }

    /**
     * Nothing is released here; the loaded map stays until the next loadMap replaces it.
     */
    @Override
    public void clear() {
    }

    // 根据地图上的对象数据，创建障碍物、灯光、宝箱、陷阱和特效
    public void createWorldObjects(BattleStage bs, box2dLight.RayHandler effects) {
        // objectGroup already holds the TMX objects plus the merged door, decoration and generated
        // light objects. Types that match no branch are ignored.
        for (com.badlogic.gdx.maps.MapObject object : objectGroup.getObjects()) {
            // Polygon objects are used only as obstacles.
            if (object instanceof com.badlogic.gdx.maps.objects.PolygonMapObject) {
                String type = (String) object.getProperties().get("type");
                if (type.equals("Obstacle")) {
                    Polygon poly = ((com.badlogic.gdx.maps.objects.PolygonMapObject) object).getPolygon();
                    float[] vertices = poly.getVertices();
                    // Vertex coordinates are divided down to world units before the body is built,
                    // and the polygon position is scaled separately.
                    for (int i = 0; i < vertices.length; i++) vertices[i] *= unitScale;
                    new StaticBox(bs, poly.getX() * unitScale, poly.getY() * unitScale, vertices);
                }
            } else if (object instanceof com.badlogic.gdx.maps.objects.RectangleMapObject) {
                Rectangle rect = ((com.badlogic.gdx.maps.objects.RectangleMapObject) object).getRectangle();
                String type = (String) object.getProperties().get("type");
                if (type.equals("Obstacle")) {
                    // StaticBox here takes a centre and half extents. For example, a 64x32 rect at
                    // (320, 96) gives centre (11.2, 3.73) and half sizes (1.07, 0.53).
                    float x = (rect.getX() + rect.getWidth() / 2) * unitScale;
                    float y = (rect.getY() + rect.getHeight() / 2) * unitScale;
                    float w = rect.getWidth() / 2 * unitScale;
                    float h = rect.getHeight() / 2 * unitScale;
                    new StaticBox(bs, x, y, w, h);
                } else if (type.equals("lampfire")) {
                    float x = (rect.getX() + rect.getWidth() / 2) * unitScale;
                    float y = (rect.getY() + rect.getHeight() / 2) * unitScale;
                    // Lamps get a 30-ray yellow point light of distance 10 at the rect centre,
                    // plus a looping particle entity.
                    new box2dLight.PointLight(effects, 30, com.badlogic.gdx.graphics.Color.YELLOW, 10f, x, y);
                    AnimatedEntity fire = new AnimatedEntity(bs, x, y, "particle/lampfire.p", true);
                    bs.addEntity(fire);
                } else if (type.equals("lampfireblue")) {
                    float x = (rect.getX() + rect.getWidth() / 2) * unitScale;
                    float y = (rect.getY() + rect.getHeight() / 2) * unitScale;
                    new box2dLight.PointLight(effects, 30, com.badlogic.gdx.graphics.Color.CYAN, 10f, x, y);
                    AnimatedEntity fire = new AnimatedEntity(bs, x, y, "particle/lampfireblue.p", true);
                    bs.addEntity(fire);
                } else if (type.equals("lampnofire")) {
                    float x = (rect.getX() + rect.getWidth() / 2) * unitScale;
                    float y = (rect.getY() + rect.getHeight() / 2) * unitScale;
                    new box2dLight.PointLight(effects, 30, com.badlogic.gdx.graphics.Color.YELLOW, 10f, x, y);
                    AnimatedEntity fire = new AnimatedEntity(bs, x, y, "particle/lampnofire.p", true);
                    bs.addEntity(fire);
                } else if (type.equals("bluelongfire")) {
                    float x = (rect.getX() + rect.getWidth() / 2) * unitScale;
                    float y = (rect.getY() + rect.getHeight() / 2) * unitScale;
                    AnimatedEntity fire = new AnimatedEntity(bs, x, y, "particle/bluelongfire.p", true);
                    bs.addEntity(fire);
                } else if (type.equals("bluelampfirebig")) {
                    float x = (rect.getX() + rect.getWidth() / 2) * unitScale;
                    float y = (rect.getY() + rect.getHeight() / 2) * unitScale;
                    AnimatedEntity fire = new AnimatedEntity(bs, x, y, "particle/bluelampfirebig.p", true);
                    bs.addEntity(fire);
                } else if (type.equals("light")) {
                    float x = (rect.getX() + rect.getWidth() / 2) * unitScale;
                    float y = (rect.getY() + rect.getHeight() / 2) * unitScale;
                    // The colour string is "r,g,b,a" in 0 to 255 and needs four parts; each is
                    // divided by 255. "0,150,11,255", for example, becomes (0, 0.59, 0.04, 1).
                    String colorStr = (String) object.getProperties().get("color");
                    String[] res = colorStr.split(",");
                    com.badlogic.gdx.graphics.Color color = new com.badlogic.gdx.graphics.Color(Integer.parseInt(res[0]) / 255f, Integer.parseInt(res[1]) / 255f, Integer.parseInt(res[2]) / 255f, Integer.parseInt(res[3]) / 255f);
                    float distance = rect.getWidth() * unitScale;
                    box2dLight.PointLight light = new box2dLight.PointLight(effects, 60, color, distance, x, y);
                    // X-ray lights are not blocked by bodies, so these ambient lights are not cut
                    // by obstacles.
                    light.setXray(true);
                } else if (!gameState.isCleared() && type.equals("Chest") && MathUtils.randomBoolean()) {
                    ArrayList<ChestDrop> events = gameState.getEvents();
                    int count = (Integer) object.getProperties().get("maxcount");
                    float x = rect.getX() * unitScale;
                    float y = rect.getY() * unitScale;
                    float w = rect.getWidth() * unitScale;
                    float h = rect.getHeight() * unitScale;
                    int len = count * 2;
                    // The drop count is random from 0 to twice maxcount inclusive, so maxcount 3
                    // gives 0 to 6 drops.
                    len = MathUtils.random(len);
                    for (int i = 0; i < len; i++) {
                        ChestType ct = ChestType.randomType();
                        float xx = x + MathUtils.random(w);
                        float yy = y + MathUtils.random(h);
                        // Drop ids continue across all chests in this map, starting at 1 because
                        // loadMap resets the counter to 0.
                        chestCount++;
                        events.add(new ChestDrop(chestCount, ct, xx, yy, MathUtils.random(0.3f, 0.7f)));
                    }
                } else if (type.equals("TrapGear")) {
                    // The gear bar sits at the rect's horizontal and vertical centre, with the
                    // rect width as its length.
                    float x = rect.getX() * unitScale;
                    float y = (rect.getY() + rect.getHeight() / 2) * unitScale;
                    float w = rect.getWidth() * unitScale;
                    GearBar t = new GearBar(bs, x + w / 2f, y, 0.75f, w, 26);
                    bs.addEntity(t);
                } else if (type.equals("SpikeInterval")) {
                    // 0.53333336 is 16 / 30, half a 32-pixel tile in world units, and 1.0666667 is
                    // 32 / 30, one tile; spikes therefore land on tile centres.
                    float px = rect.getX() * unitScale + 0.53333336f;
                    float py = rect.getY() * unitScale + 0.53333336f;
                    // Widths are truncated to whole tiles, so a rect narrower or shorter than 32
                    // pixels produces no spikes.
                    int cellX = (int) ((rect.getWidth()) / 32);
                    int cellY = (int) ((rect.getHeight()) / 32);
                    Object startObj = object.getProperties().get("start");
                    // start names the edge that fires first, and each row or column after it is
                    // delayed by a further 0.5. With start "up" and cellY 3, rows 0, 1 and 2 get
                    // delays 1.0, 0.5 and 0; an unknown value gives every spike delay 0.
                    String start = startObj != null ? ((String) startObj).trim() : "down";
                    if (cellX > 0 && cellY > 0)
                        for (int i = 0; i < cellY; i++) {
                            for (int j = 0; j < cellX; j++) {
                                float delay = 0;
                                if (start.equals("down")) {
                                    delay = (i * 0.5f);
                                } else if (start.equals("up")) {
                                    delay = (cellY - i - 1) * 0.5f;
                                } else if (start.equals("left")) {
                                    delay = (j * 0.5f);
                                } else if (start.equals("right")) {
                                    delay = (cellX - j - 1) * 0.5f;
                                }
                                TimedSpike s = new TimedSpike(bs, px + j * 1.0666667f, py + i * 1.0666667f, 23, 2f, delay);
                                bs.addEntity(s);
                            }
                        }
                } else if (type.equals("SpikeTouch")) {
                    float px = rect.getX() * unitScale + 0.53333336f;
                    float py = rect.getY() * unitScale + 0.53333336f;
                    // Same tile grid as timed spikes, but with no delay, because these spikes
                    // react to contact.
                    int cellX = (int) ((rect.getWidth()) / 32);
                    int cellY = (int) ((rect.getHeight()) / 32);
                    if (cellX > 0 && cellY > 0)
                        for (int i = 0; i < cellY; i++) {
                            for (int j = 0; j < cellX; j++) {
                                TriggeredSpike s = new TriggeredSpike(bs, px + j * 1.0666667f, py + i * 1.0666667f, 23);
                                bs.addEntity(s);
                            }
                        }
                } else if (type.equals("Lava")) {
                    float x = rect.getX() * unitScale;
                    float y = rect.getY() * unitScale;
                    float w = rect.getWidth() * unitScale;
                    float h = rect.getHeight() * unitScale;
                    // Each Lava object gets one emitter at a random point in its rect. Half the
                    // time it uses the first effect with an extra 0.5 argument; otherwise the
                    // second effect with its timer running and a duration of 0.5 to 3.5.
                    float px = x + MathUtils.random(w);
                    float py = y + MathUtils.random(h);
                    if (MathUtils.randomBoolean()) {
                        AnimatedEntity lava = new AnimatedEntity(bs, px, py, "particle/rongyan0.p", true, 0.5f);
                        bs.addEntity(lava);
                    } else {
                        AnimatedEntity lava = new AnimatedEntity(bs, px, py, "particle/rongyan1.p", true);
                        lava.setTimerPaused(false);
                        lava.setDuration(0.5f + MathUtils.random(3f));
                        bs.addEntity(lava);
                    }
                } else if (type.equals("Crackef")) {
                    float x = (rect.getX() + rect.getWidth() / 2) * unitScale;
                    float y = (rect.getY() + rect.getHeight() / 2) * unitScale;
                    AnimatedEntity ent = new AnimatedEntity(bs, x, y, "particle/crackeffects.p", false, 1.6f);
                    // The crack entity shows the "crack" region from the ui.pack atlas alongside
                    // its non-looping particle effect.
                    ent.setFrame(GameAssets.getInstance().getAtlas("ui.pack").findRegion("crack"));
                    bs.addEntity(ent);
                } else if (type.equals("scenefog")) {
                    float x = (rect.getX() + rect.getWidth() / 2) * unitScale;
                    float y = (rect.getY() + rect.getHeight() / 2) * unitScale;
                    AnimatedEntity fog = new AnimatedEntity(bs, x, y, "particle/scenefog.p", true);
                    fog.setVisible(true);
                    // The fog is advanced by 5 before it is added to the stage.
                    fog.advance(5f);
                    bs.addEntity(fog);
                } else if (type.equals("poisongas")) {
                    float x = (rect.getX() + rect.getWidth() / 2) * unitScale;
                    float y = (rect.getY() + rect.getHeight() / 2) * unitScale;
                    AnimatedEntity fog = new AnimatedEntity(bs, x, y, "particle/poisongas.p", false);
                    bs.addEntity(fog);
                }
            }
        }
    }

    @Override
    public void drawCell(Batch batch, int id, int screenX, int screenY,
                         float camX, float camY) {

        // The shared animation clock is updated once per call, so animated tiles in every layer
        // advance together.
        com.badlogic.gdx.maps.tiled.tiles.AnimatedTiledMapTile.updateAnimationBaseTime();
        // begin and end are called here, so the caller must not already have the batch drawing.
        batch.begin();

        int screenW = Config.defaultWidth;

        // The camera is in world units; multiplying by 30 gives pixels. left is the pixel x of the
        // screen's left edge, so left 450 gives startX 14 with 2 pixels cut off.
        int left = (int) (camX * 30 - screenW / 2);
        int startX = left / tileSize;
        int dx = tileSize + left % tileSize;
        // Two extra columns cover tiles that are only partly visible at either edge.
        int cellsX = screenW / tileSize + 2;

        int bottom = (int) (camY * 30 - Config.defaultHeight / 2);
        int startY = bottom / tileSize;
        int dy = bottom % tileSize;

        // screenX - dx + tileSize works out to screenX - left % tileSize, so the first tile starts
        // left of the screen by the part already scrolled past.
        drawTileRange(batch, id, screenX - dx + tileSize, screenY - dy, startX, startY, cellsX, visibleRows);

        batch.end();

    }

    // 载入给定地图的瓦片和对象层
    public void loadMap(String map, String theme) {

        // Loading replaces the previous map data, and the chest counter restarts for the new room.
        mapData = new com.badlogic.gdx.maps.tiled.TmxMapLoader().load(map);
        chestCount = 0;

        tileLayers = new com.badlogic.gdx.maps.tiled.TiledMapTileLayer[3];
        com.badlogic.gdx.maps.MapLayers layers = mapData.getLayers();
        // The TMX layer order is fixed: layers 0 to 2 must be tile layers and layer 3 the object
        // layer.
        tileLayers[0] = (com.badlogic.gdx.maps.tiled.TiledMapTileLayer) layers.get(0);
        tileLayers[1] = (com.badlogic.gdx.maps.tiled.TiledMapTileLayer) layers.get(1);
        tileLayers[2] = (com.badlogic.gdx.maps.tiled.TiledMapTileLayer) layers.get(2);
        addLayers = new com.badlogic.gdx.maps.tiled.TiledMapTileLayer[3];
        for (int i = 0; i < 3; i++) {
            // add1 to add3 are looked up by name and may be null; drawTileRange skips the null
            // ones.
            addLayers[i] = (com.badlogic.gdx.maps.tiled.TiledMapTileLayer) mapData.getLayers().get("add" + (i + 1));
        }
        objectGroup = layers.get(3);

        // refresh may be absent, in which case getRefreshPoints returns an empty list.
        refreshGroup = mapData.getLayers().get("refresh");

        mapWidth = tileLayers[0].getWidth();
        mapHeight = tileLayers[0].getHeight();

        // Boss rooms skip doors, so no entry rectangles are set on the node for them.
        if (gameState.getType() != MapNode.NodeType.BOSS)
            loadDoorTriggers(layers);

        // Doors, decorations and lights all feed objectGroup and the main layers here, before
        // walkability is computed and before createWorldObjects reads them.
        loadDecorations(layers);
        // setLightsEnabled only affects the next loadMap call.
        if (lightsEnabled) {
            addLightSources(objectGroup);
        }

        // 根据前两层图块的 canmove 属性确定可行走的位置
        walkable = new boolean[mapWidth][mapHeight];
        for (int x = 0; x < mapWidth; x++)
            for (int y = 0; y < mapHeight; y++) {
                walkable[x][y] = false;
                com.badlogic.gdx.maps.tiled.TiledMapTileLayer.Cell cell1 = tileLayers[0].getCell(x, y);
                com.badlogic.gdx.maps.tiled.TiledMapTileLayer.Cell cell2 = tileLayers[1].getCell(x, y);
                Object obj1Val = null;
                Object obj2Val = null;
                boolean canMove1 = false;
                boolean canMove2 = true;
                if (cell1 != null) {
                    obj1Val = cell1.getTile().getProperties().get("canmove");
                    if (obj1Val instanceof Boolean)
                        canMove1 = (Boolean) obj1Val;
                }
                if (cell2 != null) {
                    obj2Val = cell2.getTile().getProperties().get("canmove");
                    if (obj2Val instanceof Boolean)
                        canMove2 = (Boolean) obj2Val;
                }
                walkable[x][y] = canMove1 && canMove2;
            }

    }

    public void setLightsEnabled(boolean lightsEnabled) {
        this.lightsEnabled = lightsEnabled;
    }

    @Override
    public boolean isWalkable(int x, int y) {
        // There is no bounds check; x must be 0 to mapWidth - 1 and y must be 0 to mapHeight - 1.
        return walkable[x][y];
    }

    @Override
    public int getOriginX() {
        // The grid origin is fixed and does not depend on the loaded map.
        return 3;
    }

    @Override
    public int getOriginY() {
        return 32;
    }

    @Override
    public float getScale()

    {
        // The result is 0.25 * 30 = 7.5 for every map.
        return 0.25f * 30;
    }

    @Override
    public int getColumns() {
        // Column and row counts are the tile sizes read from layer 0.
        return mapWidth;
    }

    @Override
    public int getRows() {
        return mapHeight;
    }

    public ArrayList<MapRegion> getRefreshPoints() {
        // A new list is built on each call, so callers may keep or change it.
        ArrayList<MapRegion> refresh = new ArrayList<MapRegion>();
        if (refreshGroup == null) return refresh;
        for (com.badlogic.gdx.maps.MapObject object : refreshGroup.getObjects()) {
            if (object instanceof com.badlogic.gdx.maps.objects.RectangleMapObject) {
                Rectangle rect = ((com.badlogic.gdx.maps.objects.RectangleMapObject) object).getRectangle();
                String type = (String) object.getProperties().get("type");
                // Only objects typed "refresh" count. Their count and pluslevel are string
                // properties parsed as ints, so a missing or non-numeric value throws
                // NumberFormatException.
                if (type.equals("refresh")) {
                    float x = rect.getX() * unitScale;
                    float y = rect.getY() * unitScale;
                    float w = rect.getWidth() * unitScale;
                    float h = rect.getHeight() * unitScale;
                    int count = Integer.parseInt((String) object.getProperties().get("count"));
                    int pluslevel = Integer.parseInt((String) object.getProperties().get("pluslevel"));
                    // names is a comma-separated list whose parts are passed to MapRegion along
                    // with the rect in world units.
                    String[] names = ((String) object.getProperties().get("names")).split(",");
                    MapRegion region = new MapRegion(x, y, w, h, names, count, pluslevel);
                    refresh.add(region);
                }
            }
        }
        return refresh;
    }

    // Name the LAN arena (app.battle.net) uses for createWorldObjects.
    public void attachLights(BattleStage bs, box2dLight.RayHandler effects) {
        // The work is delegated entirely, so calling both this and createWorldObjects builds every
        // object twice.
        createWorldObjects(bs, effects);
    }
}
