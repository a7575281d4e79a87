/* The page's client: opens the page's context and shows what the context pushes back. */
var mvc = {
	context: null,

	open: function(context, script) {
		dwr.engine.setAttributes({ __pageContextId__: encodeURIComponent(location.pathname + location.search) });
		mvc.context = context;
		context.view = mvc.view;
		context.init(function() {
			if (context.loadList) {
				context.loadList(mvc.view.showList);
			} else {
				var id = new URLSearchParams(location.search).get(script.replace(/BeanContext$/, "") + "Id");
				context.loadBean(id || "0");
			}
		});
	},

	showMessages: function(messages) {
		var box = document.getElementById("messages");
		box.innerHTML = "";
		for (var i = 0; i < messages.length; i++) {
			var p = box.appendChild(document.createElement("p"));
			p.className = messages[i].type;
			p.textContent = messages[i].text;
		}
	},

	setProperty: function(property, value) {
		mvc.view.bean = mvc.view.bean || {};
		mvc.view.bean[property] = value;
	},

	view: {
		show: function(data) {
			document.getElementById("view").textContent = JSON.stringify(data, null, 1);
		},
		showList: function(rows) { mvc.view.show(rows); },
		showBean: function(bean) { mvc.view.bean = bean; mvc.view.show(bean); },
		editBean: function(bean) { mvc.view.bean = bean; mvc.view.show(bean); },
		hideFields: function(fields) {},
		selectColumn: function(column, direction) {},
		updateDirty: function(confirmText) { window.onbeforeunload = function() { return confirmText; }; },
		resetDirty: function() { window.onbeforeunload = null; }
	}
};
