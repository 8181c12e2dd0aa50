javascript:(function() {
    window.titleSetter.setTitle(document.title);
})()
