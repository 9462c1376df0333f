{
 "name": "Issue 4",
 "ident": "issue-04",
 "type": "magazine",
 "size": {
  "width": 600,
  "height": 800
 },
 "pageCount": 3,
 "background": {
  "color": "#333333"
 },
 "page": {
  "defaults": {
   "width": 600,
   "height": 800,
   "BGColor": "#FFFFFF"
  },
  "1": {
   "BGColor": "#9DF2BA"
  },
  "2": {
   "BGColor": "#69D38D"
  },
  "3": {
   "BGColor": "#3FB567"
  }
 },
 "toc": {
  "children": [
   {
    "name": "Page 1",
    "page": 1
   },
   {
    "name": "Page 2",
    "page": 2
   },
   {
    "name": "Page 3",
    "page": 3
   }
  ]
 }
}
