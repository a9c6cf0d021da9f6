/*
 * Loads Wavefront OBJ models by name and caches them for reuse. Initialize must run before
 * GetModel, because the map and the loader are created there.
 */
package com.telsatra.spectrumtunnel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.loader.ObjLoader;

import java.util.HashMap;

public class ModelLoader {
	static HashMap<String, Model> modelMap;
	static ObjLoader objLoader;
	
	public static void Initialize() {
		modelMap = new HashMap<String, Model>();
		objLoader = new ObjLoader();
	}
	
	/**
	 * On a cache miss this loads data/models/<name>.obj and data/textures/<name>map.png, and sets
	 * the texture as the diffuse of the model's first material. Later calls with the same name
	 * return the same Model instance.
	 */
	public static Model GetModel(String modelName) {
		Model modelToReturn = modelMap.get(modelName);
		
		if(modelToReturn == null) {
			Model modelToLoad = objLoader.loadModel(Gdx.files.internal("data/models/" + modelName + ".obj"), true);
			Texture texture = new Texture(Gdx.files.internal("data/textures/" + modelName + "map.png"), Pixmap.Format.RGBA8888, false);
			modelToLoad.materials.get(0).set(TextureAttribute.createDiffuse(texture));
			
			modelMap.put(modelName, modelToLoad);
			modelToReturn = modelToLoad;
		}
		
		return modelToReturn;
	}
}
